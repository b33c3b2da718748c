/*
 * Sends one form POST off the main thread and hands the reply's text back on the main thread.
 * execute takes the URL and a form body that is already URL-encoded. doInBackground sends the body
 * and reads the reply only on HTTP 200, and its return value reaches onPostExecute, which passes
 * it to the listener. Every failure, a non-200 status included, comes back as "", so callers can't
 * tell an empty reply from an error.
 */
package com.lorlatia.methods;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a form in the background: execute(url, formBody). The listener gets the reply's body on
 * the main thread, or "" on any failure.
 */
public class HttpPostRequest extends AsyncTask<String, Void, String> {
    public interface TaskListener {
        void onFinished(String result);
    }

    private final TaskListener taskListener;

    public HttpPostRequest(Context context, TaskListener listener) {
        this.taskListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // params[0] is the URL and params[1] the form body; with fewer than two parameters the
            // call ends in the catch and yields "".
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and each read may take up to 15 s; a timeout throws and yields "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream output = connection.getOutputStream();
            output.write(params[1].getBytes("UTF-8"));
            output.close();
            // Any status but 200, even another 2xx, returns "" without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            input.close();
            // All bytes are gathered first and decoded once, so a UTF-8 character split across two
            // 4096-byte reads still decodes correctly.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // With no listener the result is dropped.
        if (taskListener != null) {
            taskListener.onFinished(result);
        }
    }
}
