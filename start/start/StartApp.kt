package start

import android.content.Intent
import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.welcome.WelcomeActivity
import com.zendeto.app.oil.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app under Robolectric against the backend stand-in, from the launcher's intent, and prints the
 * screen it reaches. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        Host.backend()
        Host.install()
        Host.launch(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        // A first run shows the guide; the user skips it.
        if (Host.runUntil(WelcomeActivity::class.java, 2_000)) {
            Host.current.findViewById<View>(R.id.skip_tv).performClick()
        }
        Host.run(15_000) { Host.current !is SplashActivity && Host.current !is WelcomeActivity }
        println("The app is at: " + Host.current.javaClass.name)
        Host.texts().forEach { println("  | $it") }
        Host.close()
    }
}
