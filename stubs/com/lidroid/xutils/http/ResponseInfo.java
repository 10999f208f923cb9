// Stand-in for xUtils 2's response value (no registry serves xUtils 2).
// Holds the answer's body in result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
