/*
 * Handles GCM events for the app. When a device registers, the registration ID goes to a
 * ServerUtilities sign-in call, and RegisterActivityBasic.configFlag decides which one. A normal
 * push message resets the shared static MessageStore, writes the text into its first line and
 * shows a notification that opens MainActivity1, which reads MessageStore directly. A message
 * whose "provision" extra is "silent" shows nothing. Instead it marks cached pages as updated in
 * PageCacheDatabase, matching them by the message's subject. showNotification writes MessageStore
 * before it builds the intent, so the store must be filled before MainActivity1 is created.
 */
package com.alredex.toppersqs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Intent service responsible for handling GCM messages and registration events.
 */
public class GCMIntentService extends com.google.android.gcm.GCMBaseIntentService {

    private String lastMessage = "";

    /**
     * Constructor.
     */
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    /**
     * Shows a status bar notification that opens MainActivity1.
     * 
     * @param context application's context.
     * @param message message to be displayed.
     * @param title notification title.
     * @param url link behind the "more" button, or "NA".
     */
    @SuppressWarnings("deprecation")
    private static void showNotification(Context context, String message, String title, String url){
    	
    	// Timestamp shown on the notification. It is the moment the message is handled.
    	long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.ic_launcher, message, when);
        Intent notificationIntent = new Intent(context, MainActivity1.class);
        //Clear MessageStore
        MessageStore.reset();
        //Update first line of MessageStore and store the link
        MessageStore.firstMessage = message;
        MessageStore.moreUrl = url;
        // These extras copy the store, and the key for the fourth line is "four", not "fourth".
        // MainActivity1 reads MessageStore itself rather than these extras.
        notificationIntent.putExtra("first",MessageStore.firstMessage);
        notificationIntent.putExtra("second",MessageStore.secondMessage);          
        notificationIntent.putExtra("third",MessageStore.thirdMessage);
        notificationIntent.putExtra("four",MessageStore.fourthMessage);
        notificationIntent.putExtra("fifth",MessageStore.fifthMessage);
        // CLEAR_TOP reuses an existing MainActivity1 and drops any activities above it, so
        // repeated notifications do not stack copies of the screen.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and replaces its extras
        // on every new message.
        PendingIntent intent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, message, intent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        
        // Notification ID 0 is fixed, so each new message replaces the previous notification
        // instead of adding another.
        notificationManager.notify(0, notification);
                
    }
    
    /**
     * Method called on device registration.
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        // Only "register" and "fastLogin" trigger a sign-in. Any other flag, such as the
        // "new_user" set by MainActivityMapp, leaves registration without a server call. Callers
        // must set the flag before starting GCM registration.
        if (RegisterActivityBasic.configFlag.equals("register")) {
            ServerUtilities.signIn(context, MainActivity.userPassword, MainActivity.userEmail, registrationId);
        }
        if (RegisterActivityBasic.configFlag.equals("fastLogin")) {
            ServerUtilities.signInDemo(context, registrationId);
        }
    }

    /**
     * Method called on device un registred.
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        ServerUtilities.unregister(context, registrationId);
    }

    /**
     * Method called on Receiving a new message.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
    	// "0" marks an ordinary message that should be displayed. Only a silent provision message
    	// replaces it with its "subject" extra.
    	String subject="0";
    	if(intent.hasExtra("provision")){
    		if(intent.getStringExtra("provision").equals("silent")){
    			subject = intent.getExtras().getString("subject");
    		}
    	}
    	if(subject.equals("0")){
    		String message = intent.getExtras().getString("message");
    	
    		String messageTitle = intent.getExtras().getString("title");
    		
    		String moreUrl = intent.getExtras().getString("url");
    		
    		/* Update store of last message */
    		AppConstants.lastMessage=message;
    		
    		showNotification(context, message, messageTitle, moreUrl);
    	}
    	else{
    		
    		
    		PageCacheDatabase pageDb = new PageCacheDatabase(this);
    		SQLiteDatabase db = pageDb.getReadableDatabase();
    		boolean updateSuccess = false;
    		if (db!=null){
    			// Opens the "mobapp" database on a second handle so it can run a raw LIKE query on
    			// pagecontent. Both handles are closed before the method returns.
    			SQLiteDatabase cachedPages = openOrCreateDatabase("mobapp", MODE_PRIVATE, null);
    			String query = "select * from pagecontent where pageurl like ?";
    			// The subject is wrapped in wildcards, so any page URL containing it matches. For
    			// example, subject "MATH101" becomes the pattern "%MATH101%".
    			Cursor pageCursor = cachedPages.rawQuery(query, new String[]{"%"+subject+"%"});
    			if(pageCursor.getCount()>0){
    				updateSuccess = pageDb.markPagesUpdated(subject);
    			}
    			else{
    				// When no cached URL contains the whole subject, only its first five
    				// characters are used. For example, "MATH101" becomes "MATH1", which marks a
    				// wider group of pages.
    				String subjectPrefix = subject.substring(0,5);
    				updateSuccess = pageDb.markPagesUpdated(subjectPrefix);
        		}    			
    			pageCursor.close();
    			cachedPages.close();
    		}
    		pageDb.close();
    	}
        
    }

    /**
     * Method called on receiving a deleted message
     */   
    @Override
    protected void onDeletedMessages(Context context, int total) {
        // Tells the user how many messages the server dropped. Passing "NA" as the URL keeps
        // MainActivity1's more button hidden.
        String message = getString(R.string.gcm_deleted, total);
        showNotification(context, message, "NA", "NA");
    }

    /**
     * Method called on a recoverable error.
     */
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // Returns the library's default decision on whether to retry.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Method called on Error.
     */
    @Override
    public void onError(Context context, String errorId) {
    }


}
