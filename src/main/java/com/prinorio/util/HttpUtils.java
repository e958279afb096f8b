/*
 * Wraps HttpURLConnection with fixed timeouts for three blocking calls. post sends JSON and
 * returns the reply as text, download returns a GET body, and upload streams bytes through a
 * caller's writer. Every connection is disconnected in a finally block. post and download pass
 * IOExceptions to the caller, while upload logs failures and returns false.
 */
package com.prinorio.util;

import com.prinorio.parser.OutputStreamParse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Blocking HTTP calls; run them off the main thread. */
public class HttpUtils {
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 30 s between reads; past these the call throws a
        // SocketTimeoutException.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    /** POSTs a JSON body and returns the reply text; an HTTP error throws. */
    public static String post(String url, String json) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            // getInputStream throws for an HTTP error status, which is how an error reaches the
            // caller.
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** GETs url and returns the bytes; an HTTP error throws. */
    public static byte[] download(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /** POSTs the body that parse writes; true on HTTP 200. */
    public static boolean upload(String url, byte[] data, OutputStreamParse<byte[]> parse) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            // parse decides the exact bytes written; the content type is always octet-stream.
            parse.parser(out, data);
            out.close();
            // Only 200 counts as success, so 201 or 204 also return false.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            JLog.e("HttpUtils", "upload " + url + ": " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Copies in 8 KB chunks until read reports the end of the stream.
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }
}
