// Stand-in for xUtils 2's request class (no registry serves xUtils 2); only its method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
