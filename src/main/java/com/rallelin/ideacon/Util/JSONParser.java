/*
 * Sends one POST with a UTF-8 JSON body and returns the status code and the whole response body as
 * two strings; each call opens its own connection, and the constructor keeps nothing.
 */
package com.rallelin.ideacon.Util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class JSONParser {

    public JSONParser(Context context) {
    }

    /** POSTs the JSON to the URL; returns {status code, body}. */
    public String[] postJson(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes("UTF-8"));
        int statusCode = connection.getResponseCode();
        // getInputStream throws for codes of 400 and above, so those read the error stream, which
        // may be null.
        InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
        String body = in == null ? "" : new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        return new String[]{String.valueOf(statusCode), body};
    }
}
