/*
 * Robolectric test for application start-up. It checks three things: getInstance returns the
 * running application, exactly one PushMsgReceiver is registered with both websocket actions, and
 * the injected lifecycle observer reports the app as visible only once an activity has been
 * launched.
 */
package com.zendeto.app.oil

import com.zendeto.app.oil.websocket.receiver.PushMsgReceiver
import com.zendeto.app.oil.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppRule
import start.Host

@RunWith(RobolectricTestRunner::class)
class OilApplicationTest {

    @get:Rule
    val appRule = AppRule()

    @Test
    fun startsWithItsObserverAndPushReceiver() {
        val app = Host.app as OilApplication
        assertTrue(OilApplication.getInstance() === app)
        // The shadow application lists every receiver registered at runtime; filtering by type
        // lets the count catch a double registration.
        val push = shadowOf(app).registeredReceivers.filter { it.broadcastReceiver is PushMsgReceiver }
        assertEquals(1, push.size)
        assertTrue(push[0].intentFilter.hasAction("mpos.websocket.action.receive"))
        assertTrue(push[0].intentFilter.hasAction("mpos.websocket.WebSocketService.ACTION_MESSAGE_READ"))

        // Dagger injected the observer and onCreate added it to the process lifecycle: it follows the app
        // into the foreground.
        assertFalse(app.appLifecycleObserver.isVisibility)
        // Launching any activity moves the process into the foreground, which is what flips the
        // observer's flag.
        Host.launch(WelcomeActivity::class.java)
        assertTrue(app.appLifecycleObserver.isVisibility)
    }
}
