// Stand-in for xUtils 2's HTTP helper (no registry serves xUtils 2); a real, small replacement.
// send() does a real multipart/form-data request (HttpURLConnection) with the files in the params,
// on a background thread, and calls back on the main thread: onSuccess with the body as text for a
// 2xx answer, else onFailure with the HTTP status (0 when no answer came). No retries, no cache,
// no progress calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Each call spawns a thread that writes every file of the RequestParams as one multipart/form-data
 * part over HttpURLConnection, reads the whole answer body as UTF-8 text, and posts exactly one
 * callback to the shared main-thread Handler; unlike xUtils 2's send, this one returns nothing, so
 * a request cannot be cancelled.
 */
public class HttpUtils {

    private final int connTimeout;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    public void send(final HttpRequest.HttpMethod method, final String url,
            final RequestParams params, final RequestCallBack<String> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    String boundary = UUID.randomUUID().toString().replace("-", "");
                    conn.setConnectTimeout(connTimeout);
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream out = conn.getOutputStream();
                    // Only file parts are written, because this stub's RequestParams holds no text
                    // fields, while xUtils 2's RequestParams also takes string body parameters.
                    for (Map.Entry<String, File> part : params.getFiles().entrySet()) {
                        out.write(("--" + boundary + "\r\n"
                                + "Content-Disposition: form-data; name=\"" + part.getKey()
                                + "\"; filename=\"" + part.getValue().getName() + "\"\r\n"
                                + "Content-Type: application/octet-stream\r\n\r\n")
                                .getBytes(StandardCharsets.UTF_8));
                        InputStream in = new FileInputStream(part.getValue());
                        try {
                            copy(in, out);
                        } finally {
                            in.close();
                        }
                        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                    }
                    out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                    out.close();
                    final int status = conn.getResponseCode();
                    InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    if (body != null) {
                        copy(body, bytes);
                        body.close();
                    }
                    final String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                    conn.disconnect();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status >= 200 && status < 300) {
                                callBack.onSuccess(new ResponseInfo<String>(text));
                            } else {
                                callBack.onFailure(new HttpException(status, text), text);
                            }
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
