/*
 * Plays a lecture video as a streaming playlist in a VideoView while a WebView loads a server
 * check page for the same lecture. Both addresses are built from path segments of the "videoURL"
 * extra. Navigations in the check page go to VideoWebViewClient, which hides the progress bar and
 * can close the screen.
 */
package com.alredex.toppersqs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

public class MainWebVideoView extends Activity{

	WebView webView;
	ProgressBar progressBar;
	private VideoView videoView;
	boolean isLoading = false;
	String currentUrl = "";
	public static String lectureFlag = "No";
	public static String viewFlag = "No";
	DialogHelper dialogHelper = new DialogHelper();
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		webView = findViewById(R.id.webViewVideo);
		webView.setWebViewClient(new VideoWebViewClient(this));
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		videoView = findViewById(R.id.videoView);
		MediaController mediaController=new MediaController(this);
        mediaController.setAnchorView(videoView);
		Intent intent = getIntent();
		// Without the "videoURL" extra nothing is played or loaded.
		if(intent.hasExtra("videoURL")){
			progressBar = findViewById(R.id.pgbVideo);
			progressBar.setVisibility(View.VISIBLE);
			isLoading = false;
			String videoURL = intent.getStringExtra("videoURL");
			// The URL needs at least seven "/"-separated segments, or the indexing below throws.
			// For a path ending in a/b/c/d/e/f/g, the stream uses f then b, and the check page
			// uses a then e.
			String[] data = videoURL.split("/");
			String release=android.os.Build.VERSION.RELEASE;   
			String newUrl = "http://media.lectures.example:1935/" + data[data.length-2] + "/" + data[data.length-6] + "/" + "playlist.m3u8";  
			// Releases such as "3.2" or "4.0.4" get a toast and the screen closes, while "4.1" and
			// later continue. The return keeps playback from starting.
			if(release.startsWith("4.0") || release.startsWith("3")){
				Toast toast = Toast.makeText(getApplicationContext(),"Android Version not Compatible.",Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				onBackPressed();
				finish();
				return;
			}
			Uri video=Uri.parse(newUrl);
	        videoView.setMediaController(mediaController);
	        videoView.setVideoURI(video);
	        videoView.start();
	        String videoCheckUrl = "http://www.lectures.example/radix/dth/index.php/lecture/mapp_check/"+data[data.length-7]+"/"+data[data.length-3];
			webView.loadUrl(videoCheckUrl);
		}		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
	}
	
	/**
	 * The activity finishes whenever it stops, so leaving the screen always ends playback and the
	 * check page.
	 */
	public void onStop()
	{
		webView.loadUrl("");
		super.onStop();
		finish();
	}
}
