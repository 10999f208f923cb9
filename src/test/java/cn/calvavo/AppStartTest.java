/*
 * Robolectric test of application start-up. It checks that the application sets the static
 * Instance to itself, creates its Volley queue, installs RemoteDebugHandler as the default
 * uncaught-exception handler and resolves app_name.
 */
package cn.calvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import cn.calvavo.aplication.BaseApplication;
import cn.calvavo.remotedebug.RemoteDebugHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsWithQueueCrashHandlerAndResources() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Checks the same object by ==, not just an equal one.
        assertTrue(BaseApplication.Instance == app);
        assertNotNull(app.mQueue);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof RemoteDebugHandler);
        assertEquals("票务", app.getString(R.string.app_name));
    }
}
