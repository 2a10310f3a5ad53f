/*
 * Static helpers that sign a device in or up with the backend, request pages, and turn each HTTP
 * reply into a status broadcast through AppConstants. The sign-in variants build a slash-separated
 * path of encoded values and retry postRequest with exponential backoff. They mark the device
 * registered with GCM on success and broadcast a server error after the tenth failed attempt.
 * postRequest shares static state with them: its broadcasts use appContext, which the sign-in and
 * fetch methods set before posting, and connection and lastResponse hold the latest exchange.
 * Every call blocks on network I/O and retry sleeps, so none may run on the Android main thread.
 */
package com.alredex.toppersqs;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public final class ServerUtilities {

    /**
     * Connection of the latest postRequest call; it is static and replaced on every call.
     */
    public static HttpURLConnection connection;
    /**
     * Parsed reply of the last response that contained QUIZErrorMessage.
     */
    private static JSONObject lastJsonResponse;
    /**
     * Supplies the 0 to 999 ms jitter added to the first retry wait.
     */
    private static final Random random = new Random();
    /**
     * Context postRequest broadcasts with; set by signIn, signUp, signInDemo and fetchNewContent.
     */
    private static Context appContext;
    private static String lastUrl = "";
    /**
     * Text of the last HTTP 200 reply as assembled by postRequest.
     */
    private static String lastResponse;

    /**
     * Register this device with GCM.
     */
    static void registerWithGcm(Context context) {
        // GCMRegistrar.register is asynchronous; the registration result arrives later through the
        // library's receiver, not from this call.
        com.google.android.gcm.GCMRegistrar.register(context, new String[]{"YOUR_GCM_SENDER_ID"});
    }

    /**
     * Register this account/device pair within the server.
     *
     */
    static void signIn(final Context context, final String password,
                       final String username, final String deviceId) {
        appContext = context;
        Map params = new HashMap();
        String serverUrl = "http://www.app-backend.example/radix/dth/index.php/manew/";

        Log.i("MainActivityLogin", "Stage 1");
        params.put("username", username);
        params.put("password", password);
        params.put("deviceId", deviceId);
        String path = "";
        try {
            // Each value is percent-encoded so a space or slash cannot split the path; for
            // example, a b/c becomes a%20b%2Fc. The final 3 is a fixed segment.
            path = "signin" + "/" + Uri.encode(username) + "/" + Uri.encode(password) + "/" + Uri.encode(deviceId) + "/" + "3";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The starting wait is 2000 to 2999 ms. With a start of 2500, the nine sleeps run from
        // 2500 to 640000 ms, 1277500 ms (about 21 minutes) in all, before the last attempt fails.
        long backoff = 2000 + random.nextInt(1000);
        // up to 10 attempts, doubling the wait after each failure
        for (int i = 1; i <= 10; i++)
            try {
                postRequest(serverUrl, params, path);
                // Reached only when postRequest returns without an IOException; records in GCM's
                // state that the server knows this device.
                com.google.android.gcm.GCMRegistrar.setRegisteredOnServer(context, true);
                return;
            } catch (IOException e) {
                // The last attempt sleeps no further; break goes straight to the failure
                // broadcast.
                if (i == 10) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException interrupted) {
                    // Restores the interrupt flag and returns without any failure broadcast.
                    Thread.currentThread().interrupt();
                    return;
                }
                backoff *= 2L;
            }
        // Passes 10 as the format argument of server_register_error.
        AppConstants.sendStatusBroadcast(context, "NA", "ServerError123", context.getString(R.string.server_register_error, 10));
    }

    /**
     * Register this account/device pair within the server.
     */
    static void signUp(final Context context, final String name,
                       final String email, final String phone,
                       final String password, final String deviceId) {
        appContext = context;
        Map params = new HashMap();
        String serverUrl = "http://www.app-backend.example/radix/dth/index.php/manew/";

        params.put("email", email);
        params.put("name", name);
        params.put("phone", phone);
        params.put("password", password);
        params.put("deviceId", deviceId);
        String path = "";
        try {
            // Also uses the signin path, with name and phone added after the fixed 3 segment;
            // deviceId is the one segment not passed through Uri.encode.
            path = "signin" + "/" + Uri.encode(email) + "/" + Uri.encode(password) + "/" + deviceId + "/3" + "/" + Uri.encode(name) + "/" + Uri.encode(phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same retry schedule and failure broadcast as signIn.
        long backoff = 2000 + random.nextInt(1000);
        // up to 10 attempts, doubling the wait after each failure
        for (int i = 1; i <= 10; i++)
            try {
                postRequest(serverUrl, params, path);
                com.google.android.gcm.GCMRegistrar.setRegisteredOnServer(context, true);
                return;
            } catch (IOException e) {
                if (i == 10) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    return;
                }
                backoff *= 2L;
            }
        AppConstants.sendStatusBroadcast(context, "NA", "ServerError123", context.getString(R.string.server_register_error, 10));
    }


    /**
     * Request the content at the given address, mapping file:/// addresses to the server.
     */
    static void fetchNewContent(final Context context, String url) {
        appContext = context;
        Log.i("ContextVal", appContext.toString());
        Log.i("getNewContent", "Called");
        Map params = new HashMap();
        String serverUrl = "http://www.app-backend.example/radix/dth/index.php/manew/";


        params.put("username", "email");
        params.put("password", "name");
        params.put("deviceId", "olduser");
        String path = url;
        if (url.contains("file:///")) {
            path = "http://www.app-backend.example/" + url.split("file:///")[1];
        }

        Log.i("newUrl", path);


        // A single attempt with no retry; an IOException is printed and swallowed.
        try {
            postRequest(serverUrl, params, path);
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Register the demo account with this device within the server.
     */
    static void signInDemo(final Context context, final String deviceId) {
        appContext = context;
        Map params = new HashMap();
        String serverUrl = "http://www.app-backend.example/radix/dth/index.php/manew/";
        // The path is built from fixed demo values, not from the method's arguments.
        String path = "signin" + "/" + Uri.encode("demo@app-backend.example") + "/" + Uri.encode("YOUR_DEMO_PASSWORD") + "/" + Uri.encode("12345") + "/3";
        params.put("deviceId", deviceId);
        // Same retry schedule and failure broadcast as signIn.
        long backoff = 2000 + random.nextInt(1000);
        // up to 10 attempts, doubling the wait after each failure
        for (int i = 1; i <= 10; i++)
            try {
                postRequest(serverUrl, params, path);
                com.google.android.gcm.GCMRegistrar.setRegisteredOnServer(context, true);
                return;
            } catch (IOException e) {
                if (i == 10) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    return;
                }
                backoff *= 2L;
            }
        AppConstants.sendStatusBroadcast(context, "NA", "ServerError123", context.getString(R.string.server_register_error, 10));
    }

    /**
     * Unregister this account/device pair within the server.
     */
    static void unregister(final Context context, final String deviceId) {
        String serverUrl = "http://www.app-backend.example/radix/dth/index.php/manew/";
        Map params = new HashMap();
        params.put("deviceId", deviceId);
        try {
            // deviceId is appended unencoded as the path after unregister and also becomes the
            // request body.
            postRequest(serverUrl + "/unregister", params, deviceId);
            com.google.android.gcm.GCMRegistrar.setRegisteredOnServer(context, false);
            context.getString(R.string.server_unregistered);
        } catch (IOException e) {
            context.getString(R.string.server_unregister_error, e.getMessage());
        }
    }

    /**
     * Issue a POST request to the server and broadcast the result.
     *
     * @param endpoint      base address.
     * @param params        not sent.
     * @param varParameters path appended to the endpoint, or a full address; also sent as the body.
     */
    public static void postRequest(String endpoint, Map<String, String> params, String varParameters)
            throws IOException {

        String requestUrl = endpoint + "/" + varParameters;

        if (varParameters.contains("http://"))
            requestUrl = varParameters;

        URL url;
        try {
            url = new URL(requestUrl);
        } catch (MalformedURLException e) {
            // A malformed address becomes an unchecked IllegalArgumentException, which the retry
            // loops here do not catch.
            throw new IllegalArgumentException("invalid url: " + requestUrl);
        }

        // The body is the same path string, encoded with the platform default charset.
        byte[] bytes = varParameters.getBytes();

        try {
            // Turns off HTTP keep-alive for the whole process, so each request opens a fresh
            // socket.
            System.setProperty("http.keepAlive", "false");

            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            // Only connecting is limited to 10000 ms; no read timeout is set here.
            connection.setConnectTimeout(10000);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");

            // post the request
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();

            // read the response
            int status = connection.getResponseCode();

            Log.i("qwerty_Status", String.valueOf(status));


            // Any status other than 200 is broadcast as ServerError123 with NA as the address, and
            // the method returns normally, so the retry loops stop as if the call had succeeded.
            if (status != HttpURLConnection.HTTP_OK) {
                AppConstants.sendStatusBroadcast(appContext, "NA", "ServerError123", "Unable to Connect, Pls try Again !!");
                connection.disconnect();
            } else {
                Log.i("qwerty_TimeOut", String.valueOf(connection.getConnectTimeout()));

                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder responseBuilder = new StringBuilder();
                String line;
                String pdfFileName = "";


                // In sign-in replies the UidForMobileApp= line is parsed instead of kept. For
                // example, UidForMobileApp=42&x=home gives user id 42 (the second =-piece up to &)
                // and default page home (the third =-piece). All other lines are kept with
                // newlines.
                if (requestUrl.contains("signin") || requestUrl.contains("gotoHome") || requestUrl.contains("manew/fblogin")) {
                    while ((line = reader.readLine()) != null) {
                        // this line carries the user id and the default page
                        if (line.contains("UidForMobileApp=")) {
                            String[] strLineArr = line.split("=");
                            StartActivity.loggedInUserId = strLineArr[1].split("&")[0];
                            MainActivityMapp.defaultPage = strLineArr[2];
                        } else
                            responseBuilder.append(line + '\n');
                    }
                    reader.close();
                } else if (requestUrl.contains("manew/view_book/")) {
                    // A book reply shrinks to one file name: the text between the first and second
                    // = of the last PDFViewerFileName= line. A reply with lines but no such line
                    // yields NA, and an empty reply yields an empty string.
                    while ((line = reader.readLine()) != null) {
                        if (line.contains("PDFViewerFileName="))
                            pdfFileName = line.split("=")[1];
                        else if (pdfFileName.equals(""))
                            pdfFileName = "NA";
                    }
                    Log.i("qwerty_PFileName", pdfFileName);
                    responseBuilder.append(pdfFileName);

                } else {
                    while ((line = reader.readLine()) != null) {
                        responseBuilder.append(line + '\n');
                    }
                    reader.close();
                }

                Log.i("qwerty_UserId", StartActivity.loggedInUserId);

                lastResponse = responseBuilder.toString();
                String lastAnswer = lastResponse;
                Log.i("qwerty_NEWHTML", "YO");

                String errorMsg;
                // A reply mentioning QUIZErrorMessage is parsed as one JSON object. Its status
                // becomes errorMsg and its QUIZErrorMessage the text to show, as in
                // {"status":"False","QUIZErrorMessage":"Wrong password"}. A JSONException falls to
                // the general catch, and nothing is broadcast.
                if (lastResponse.contains("QUIZErrorMessage")) {
                    Log.i("qwerty_ErrorMessage", "Here1");
                    Log.i("qwerty_ErrorString", lastResponse);
                    lastJsonResponse = new JSONObject(lastResponse);

                    errorMsg = lastJsonResponse.getString("status");
                    lastAnswer = lastJsonResponse.getString("QUIZErrorMessage");

                } else
                    errorMsg = "True";

                Log.i("qwerty_CrossedIf", "Great");

                // a Facebook login is reported as the matching sign-in address
                if (requestUrl.contains("manew/fblogin")) {
                    // After fblogin/, the segments at positions 0, 1, 5 and 2 are placed in that
                    // order; for example, fblogin/a/b/c/d/e/f becomes signin/a/b/f/c.
                    String[] fbParts = requestUrl.split("fblogin/")[1].split("/");
                    requestUrl = "http://www.app-backend.example/radix/dth/index.php/manew/signin/" + fbParts[0] + "/" + fbParts[1] + "/" + fbParts[5] + "/" + fbParts[2];
                }


                // A status containing False is broadcast with NA as the address; any other status
                // is broadcast with the request URL, which the Facebook rewrite above may have
                // changed.
                if (errorMsg.contains("False")) {
                    Log.i("qwerty_ErrorFound", errorMsg);
                    AppConstants.sendStatusBroadcast(appContext, "NA", errorMsg, lastAnswer);
                    connection.disconnect();
                } else {
                    Log.i("qwerty_CallingDM", "from ServerUtilities");
                    AppConstants.sendStatusBroadcast(appContext, requestUrl, errorMsg, lastAnswer);
                    connection.disconnect();
                }

                String x = "Yes";
                if (x.equals("No")) {
                    Log.i("qwerty_nobroadcast", "NOBroadcast");
                    AppConstants.sendStatusBroadcast(appContext, "NA", "ServerError123", "Unable to Connect, Pls try Again !!");
                    connection.disconnect();
                }


            }
        } catch (IOException e1) {
            // IOExceptions are rethrown so the sign-in loops retry. Other exceptions are printed
            // and swallowed, which ends those loops as if the call had succeeded.
            throw e1;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Runs on every exit, so the shared connection is disconnected even when a branch
            // above already did so.
            if (connection != null) {
                connection.disconnect();
                Log.i("qwerty_disconnect", "Called");
            }
        }
    }

}
