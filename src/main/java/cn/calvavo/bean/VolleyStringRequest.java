/*
 * Builds a Volley string request that stores a caller's parameter map and returns it from
 * getParams, which Volley reads when it encodes a POST or PUT body; on errors the request only
 * prints the stack trace.
 */
package cn.calvavo.bean;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * 继承实现StringRequest中的getParams()方法
 */
public class VolleyStringRequest extends StringRequest{

    public Map<String, String> paramsMap;

    public VolleyStringRequest(int method, String url, Response.Listener<String> stringListener, Map<String, String> paramsMap) {
        super(method, url, stringListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        this.paramsMap = paramsMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns the stored map itself, not a copy, so edits made to it later still apply.
        return paramsMap;
    }
}
