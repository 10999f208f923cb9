/*
 * These tests check how JsonAsyncTask handles the backend's answer envelope. A request built by
 * NetHelper.buildParams runs, and the callback records its outcome: content on success, or an
 * error message. One test sends a real command and expects its content back. Two tests answer from
 * a local HttpServer with an altered envelope and expect onError with the matching message.
 * answeredWith points Contants.BASE_URL at that server for one task and restores the URL
 * afterwards.
 */
package cn.calvavo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import cn.calvavo.AppTest;
import cn.calvavo.Contants;
import cn.calvavo.bean.ResponseVo;
import cn.calvavo.security.MD5;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class JsonAsyncTaskTest extends AppTest {

    /**
     * Shared by the callback and the assertions. Index 0 holds "ok" or "error" and index 1 the
     * content or message. It stays null until a callback runs, which is what the tests wait on.
     */
    private final String[] outcome = new String[2];

    private JsonAsyncTask task(String command) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Map<String, String> vo = new HashMap<>();
        vo.put("perform_id", "1");
        JsonAsyncTask task = new JsonAsyncTask(context, NetHelper.buildParams(vo, context, command));
        task.setTaskCallback(new JsonAsyncTask.TaskCallback() {
            public void onStart(Context c) {
            }

            public void onError(Context c, String message) {
                outcome[0] = "error";
                outcome[1] = message;
            }

            public void onSucceed(Context c, String content) {
                outcome[0] = "ok";
                outcome[1] = content;
            }
        });
        return task;
    }

    @Test
    public void envelopeRunsTheCommandAndAnswersDecrypted() {
        task("Perform/getPerformPlay").execute();
        waitFor("answer", () -> outcome[0] != null);
        assertEquals("ok", outcome[0]);
        // The content is also passed as the failure message, so a failed assertion shows what came
        // back.
        assertTrue(outcome[1], outcome[1].contains("\"perform_id\":\"1\""));
    }

    @Test
    public void tamperedAnswerFailsValidationAndReachesOnError() throws Exception {
        // A real envelope validates. Dropping one character of content makes validate false,
        // because vercode no longer matches.
        ResponseVo real = new Gson().fromJson(backendEnvelope(), ResponseVo.class);
        assertTrue(real.validate());
        real.content = real.content.substring(1);
        assertFalse(real.validate());

        answeredWith(new Gson().toJson(real));
        assertEquals("error", outcome[0]);
        assertEquals("数据校验失败", outcome[1]);
    }

    @Test
    public void failureCodeWithoutMessageReachesOnError() throws Exception {
        ResponseVo failed = new Gson().fromJson(backendEnvelope(), ResponseVo.class);
        failed.code = failed.status = "1";
        failed.message = "";
        // vercode is recomputed over code, status, message, content and time, in that order, so
        // the failed envelope still validates. That way only the failure code and empty message
        // decide the outcome.
        failed.vercode = MD5.md5(failed.code + failed.status + failed.message + failed.content + failed.time, "YOUR_MD5_KEY");
        assertTrue(failed.validate());

        answeredWith(new Gson().toJson(failed));
        assertEquals("error", outcome[0]);
        // With no message from the server, onError gets the default 请求失败 (request failed).
        assertEquals("请求失败", outcome[1]);
    }

    /** Runs a task against a server that gives this answer. */
    private void answeredWith(String answer) throws Exception {
        // Port 0 lets the system choose a free port, which is read back when building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = Contants.BASE_URL;
        Contants.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/Api/";
        // The finally block restores the URL and stops the server even if the wait fails, so later
        // tests reach the usual backend.
        try {
            task("Perform/getPerformTypeList").execute();
            waitFor("answer", () -> outcome[0] != null);
        } finally {
            Contants.BASE_URL = base;
            server.stop(0);
        }
    }

    /**
     * Posts directly with HttpClientManager to the current base URL and returns the raw envelope
     * text, which the tests then alter.
     */
    private String backendEnvelope() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return HttpClientManager.getInstance().doPost(Contants.BASE_URL,
                NetHelper.buildParams(new HashMap<String, String>(), context, "Perform/getPerformTypeList"));
    }
}
