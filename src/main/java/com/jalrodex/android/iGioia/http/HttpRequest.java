/*
 * Wraps an Apache HttpClient set up for a JSON POST to a fixed URL. The constructor sets
 * connection pool limits, HTTP/1.1, no expect-continue, and the connect and read timeouts.
 * setRequest supplies the body, and doRequest posts it with app and device headers. doRequest then
 * records the status and, only for a 200, the body text. Callers read the outcome through
 * getStatusCode and getResponse after doRequest returns, because failures are only logged.
 */
package com.jalrodex.android.iGioia.http;

import android.os.Build;
import android.util.Log;

import com.jalrodex.android.utility.Constant;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpRequest {

    private String url;
    private int statusCode;
    private String response;
    private String request;
    private HttpResponse httpResponse;
    private HttpClient client;
    private HttpParams params;
    /**
     * Milliseconds, used for both the connect and the socket read timeout. It is read when each
     * instance is built, so changing it affects only instances created later.
     */
    public static int CONNECTION_TIMEOUT = 60000;

    public HttpRequest(String url) {
        this.url = url;
        params = new BasicHttpParams();
        params.setParameter("http.conn-manager.max-total", 30);
        params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
        params.setParameter("http.protocol.expect-continue", false);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(this.params, CONNECTION_TIMEOUT);
        client = new DefaultHttpClient(this.params);
        // Empty by default, so doRequest posts an empty body unless setRequest ran first.
        request = "";
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return response;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    /**
     * Every exception is caught and logged. On failure statusCode keeps its prior value (0 on a
     * fresh instance) and response stays null or unchanged, so callers must check the status
     * themselves.
     */
    public void doRequest() {
        try {
            HttpPost post = new HttpPost(url);
            StringEntity se = new StringEntity(request, "UTF-8");
            setHeader(post);
            post.setEntity(se);
            httpResponse = client.execute(post);

            if (httpResponse != null) {
                // For example, a 404 is stored here but leaves response untouched, since only 200
                // bodies are read.
                statusCode = httpResponse.getStatusLine().getStatusCode();

                if (statusCode == 200) {
                    InputStream is = httpResponse.getEntity().getContent();
                    response = convertInputStream2String(is);
                }
            }
        } catch (IllegalStateException e) {
            Log.d("GS", "doRequest IllegalStateException");
        } catch (IOException e) {
            Log.d("GS", "doRequest IOException");
        } catch (Exception e) {
            Log.d("GS", "doRequest Exception");
        } finally {
            // Each instance sends one request; shutting its client down frees the connection,
            // also the one that a non-200 body, never read, would still hold.
            client.getConnectionManager().shutdown();
        }

    }

    private void setHeader(HttpPost post) {
        post.setHeader("content-type", "application/json;charset=utf-8");
        post.setHeader("jalrodex-app-name", Constant.APP_NAME);
        post.setHeader("jalrodex-platform", Constant.APP_PLATFORM);
        post.setHeader("jalrodex-device-vendor", Build.MANUFACTURER);
        post.setHeader("jalrodex-device-model", Build.MODEL);
        post.setHeader("jalrodex-device-os", Build.VERSION.RELEASE);
        post.setHeader("jalrodex-app-version", Constant.APP_VERSION);
    }

    /**
     * Reads the stream one byte at a time through a buffer until read returns -1. It then decodes
     * all the bytes with the platform default charset through ByteArrayOutputStream.toString.
     */
    private static String convertInputStream2String(InputStream in) throws IOException {
        // converte l'InputStream in una String
        BufferedInputStream bis = new BufferedInputStream(in);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int result = bis.read();

        while (result != -1) {
            buf.write(result);
            result = bis.read();
        }

        return buf.toString();
    }
}
