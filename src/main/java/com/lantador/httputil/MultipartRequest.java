/*
 * Volley POST request that sends a string map as form parameters, decodes the reply body as a
 * JSONObject and passes it to the given listener. Decoding failures are reported through the error
 * listener.
 */
package com.lantador.httputil;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipartRequest extends Request<JSONObject> {

    private Map<String, String> mMap;
    private Response.Listener<JSONObject> mListener;

    public MultipartRequest(String url,
                            Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener,
                            Map<String, String> map) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mMap = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        // The stored map itself is returned, so later changes to it before sending are included.
        return mMap;
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> netWorkResponse = null;
        try {
            // Uses the charset from the response headers, or Volley's default when none is given.
            String data = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            netWorkResponse = Response.success(new JSONObject(data),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A bad charset or a body that is not JSON becomes a ParseError for the error
            // listener.
            netWorkResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            netWorkResponse = Response.error(new ParseError(je));
        }
        return netWorkResponse;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }



}
