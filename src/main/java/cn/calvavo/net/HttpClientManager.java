/*
 * One lazily created instance posts a JSON string and returns the whole response body as text.
 * doPost sends params as UTF-8, reads the body into memory in 4 KB chunks, and returns null on any
 * non-200 status or exception, so callers must treat null as failure. The connection is
 * disconnected on every path through finally.
 */
package cn.calvavo.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求管理: 把 NetHelper 拼好的 JSON 报文 POST 到服务器。
 */
public class HttpClientManager {

    /**
     * Ten seconds to connect and twenty to wait on a read; exceeding either throws, and doPost
     * then returns null.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    private static HttpClientManager instance;

    private HttpClientManager() {
    }

    /**
     * synchronized so that two threads calling it first at the same time can't create two
     * instances.
     */
    public static synchronized HttpClientManager getInstance() {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    /**
     * 以 params 为请求体 POST 到 url, 返回响应内容; 失败或响应码不是 200 时返回 null。
     */
    public String doPost(String url, String params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("utf-8"));
            // The body must be complete before getResponseCode, which sends the request and waits
            // for the reply.
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            in.close();
            return bos.toString("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
