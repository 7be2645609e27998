/*
 * Sends one JSON array as a UTF-8 POST body on a new thread named exposure-upload, so the caller
 * never waits on the network; the result, status or error, is only logged and nothing is retried.
 */
package com.ralsanex.exposure.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts exposure and click reports to the stats server, off the calling thread.
 */
public class ExposureUploader {

    public static void upload(final String url, final String jsonArray) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(jsonArray.getBytes(StandardCharsets.UTF_8));
                    }
                    // getResponseCode is the call that waits for the server's reply; any
                    // IOException from opening, writing or reading ends in the catch below.
                    ExposureLogger.log("ExposureUploader", url + " -> " + connection.getResponseCode());
                } catch (IOException e) {
                    ExposureLogger.log("ExposureUploader", url + " failed: " + e);
                } finally {
                    // Runs on success and failure alike; the connection is null only if building
                    // the URL or opening it threw.
                    if (connection != null) connection.disconnect();
                }
            }
        }, "exposure-upload").start();
    }
}
