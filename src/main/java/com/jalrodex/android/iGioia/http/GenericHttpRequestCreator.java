/*
 * Posts a request through one HttpRequest and parses the reply as JSON. getResponse runs the
 * request and keeps the body only on status 200. It returns null for any other status, for a
 * missing body, or for text that JSONObject rejects, and it logs that parse error.
 */
package com.jalrodex.android.iGioia.http;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericHttpRequestCreator {

    /**
     * Protected, so a subclass can call setRequest to supply the POST body before getResponse;
     * otherwise the body stays empty.
     */
    protected HttpRequest httpRequest;

    public GenericHttpRequestCreator(String url) {
        httpRequest = new HttpRequest(url);
    }

    private String doRequest() {
        httpRequest.doRequest();
        int statusCode = httpRequest.getStatusCode();
        String response = httpRequest.getResponse();

        if (statusCode != 200)
            return null;

        if (response != null)
            return response;

        return null;
    }

    public JSONObject getResponse() {
        JSONObject jsonObject = null;
        String response = doRequest();

        if (response == null)
            return null;

        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException ex) {
            Log.d("GS", ex.getMessage());
        }

        return jsonObject;
    }

}
