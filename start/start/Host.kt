package start

import android.Manifest
import android.app.Activity
import android.app.Application
import android.arch.lifecycle.ProcessLifecycleOwner
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer
import android.content.Intent
import android.content.pm.ProviderInfo
import android.os.Looper
import android.support.v4.app.JobIntentService
import android.support.v4.content.FileProvider
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.home.LocationHelper
import com.zendeto.app.oil.websocket.OkWebSocketClient
import com.zendeto.framework.app.base.JsInterface
import com.zendeto.framework.app.rpc.retrofit.RetrofitClient
import com.zendeto.framework.app.ui.ActivityCollections
import com.zendeto.framework.sharedpreferences.SpManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.Backend
import java.util.concurrent.TimeUnit

/**
 * The host's part of running the app under Robolectric, as Android would: the backend stand-in, the
 * permissions a user grants, the manifest's providers (Robolectric creates none), started activities brought
 * up in turn, and the main looper run with the clock moving.
 */
object Host {

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** A fresh backend state, served on this machine; the app's server URL, H5 page URL and push socket URL point at it. */
    fun backend(): Backend {
        val backend = Backend()
        RetrofitClient.appUrl = backend.start()
        JsInterface.h5Url = backend.root().removeSuffix("/")
        OkWebSocketClient.WEB_URL = backend.pushServer.url()
        return backend
    }

    /**
     * A first run of the app in a new process: Robolectric gives each test a new application with empty
     * preferences, but the JVM keeps the app's process-wide caches, so they are emptied here; then permissions
     * granted and providers created.
     */
    fun install() {
        emptyField(SpManager.getInstance(), "mPrivateSharedPreferencesMap")
        emptyField(ActivityCollections.getInstance(), "activityMap")
        // JobIntentService keeps each service's work enqueuer (with the old app's JobScheduler) for the process;
        // the old process's push socket ends with it.
        val enqueuers = JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer")
        enqueuers.isAccessible = true
        (enqueuers.get(null) as MutableMap<*, *>).clear()
        OkWebSocketClient.closeWebSocket()
        // LocationHelper keeps the last fix (served again for five minutes) and whether a request runs.
        LocationHelper.clearListener()
        for ((name, value) in listOf("location" to null, "doing" to false)) {
            val field = LocationHelper::class.java.getDeclaredField(name)
            field.isAccessible = true
            field.set(LocationHelper, value)
        }
        top = null
        away = false
        starts.clear()
        started.clear()
        resultTo.clear()
        val dispatcher = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized")
        dispatcher.isAccessible = true
        (dispatcher.get(null) as java.util.concurrent.atomic.AtomicBoolean).set(false)
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        fileProvider()
    }

    /** Creates the manifest's FileProvider afresh, its roots taken from the app's directories as they are now. */
    fun fileProvider() {
        // FileProvider keeps each authority's roots (the old app's directories) for the process.
        val roots = FileProvider::class.java.getDeclaredField("sCache")
        roots.isAccessible = true
        (roots.get(null) as MutableMap<*, *>).clear()
        Robolectric.buildContentProvider(FileProvider::class.java).create(ProviderInfo().apply {
            authority = "com.zendeto.app.oil.fileprovider"
            grantUriPermissions = true
        })
    }

    private fun emptyField(owner: Any, name: String) {
        val field = owner.javaClass.getDeclaredField(name)
        field.isAccessible = true
        (field.get(owner) as MutableMap<*, *>).clear()
    }

    private var top: ActivityController<out Activity>? = null

    /** The activities of the task, bottom first, each with who asked for a result from it (if anyone). */
    private val started = ArrayList<ActivityController<out Activity>>()
    private val resultTo = HashMap<Activity, Pair<Activity, Intent>>()

    /** The activity on top of the stack. */
    val current: Activity get() = top!!.get()

    /** Starts an activity as the launcher or another app would. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        bringUp(Robolectric.buildActivity(cls, intent.setClass(app, cls)))
        @Suppress("UNCHECKED_CAST")
        return current as T
    }

    private fun bringUp(next: ActivityController<out Activity>) {
        val previous = top
        if (!away) previous?.pause()
        next.setup()
        started.add(next)
        top = next
        previous?.let { if (!it.get().isDestroyed && !away) it.stop() }
        away = false
        previous?.let {
            if (it.get().isFinishing && !it.get().isDestroyed) {
                it.destroy()
                started.remove(it)
            }
        }
    }

    /**
     * Runs the main looper for up to [millis] of app time (the network answers in real time meanwhile),
     * bringing up each activity the app starts and back the one below a finished one, until [done] holds.
     * Returns whether it did. A [done] still false when the app time is up gets up to five real seconds
     * more, the clock held, for answers a busy machine is slow to bring.
     */
    fun run(millis: Long = 10_000, done: (() -> Boolean)? = null): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        while (left > 0) {
            looper.idleFor(50, TimeUnit.MILLISECONDS)
            left -= 50
            Jobs.run(app)
            startNext()
            if (done?.invoke() == true) return true
            Thread.sleep(5)
        }
        if (done == null) return false
        val deadline = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < deadline) {
            looper.idle()
            Jobs.run(app)
            startNext()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Activity starts not yet brought up, earliest first (Robolectric hands out the latest first). */
    private val starts = ArrayDeque<Intent>()

    private fun nextStarted(): Intent? {
        generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed().forEach { starts.addLast(it) }
        return starts.removeFirstOrNull()
    }

    /** Brings up the activities the app asked for (in the order asked), or back the one below a finished top. */
    fun startNext() {
        while (true) {
            val intent = nextStarted()
            if (intent == null) {
                if (top?.get()?.isFinishing == true) back() else return
                continue
            }
            val requester = top?.get()
            val forResult = requester?.let { shadowOf(it).peekNextStartedActivityForResult() }
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                shadowOf(requester).nextStartedActivityForResult
            }
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            bringUp(Robolectric.buildActivity(cls, intent))
            if (forResult != null && forResult.intent.filterEquals(intent)) resultTo[current] = Pair(requester, intent)
        }
    }

    /** The finished top goes; the activity below comes back, with the result it asked for. */
    private fun back() {
        val finished = top!!
        started.remove(finished)
        finished.pause().stop().destroy()
        top = started.lastOrNull { !it.get().isDestroyed && !it.get().isFinishing }
        resultTo.remove(finished.get())?.let { (requester, request) ->
            val result = shadowOf(finished.get())
            shadowOf(requester).receiveResult(request, result.resultCode, result.resultIntent)
        }
        top?.restart()?.resume()
    }

    /**
     * Ends the process's activities as Android does when the app is closed: the top one stops and the process
     * lifecycle sees it (its ON_STOP comes 700 ms later), so that the next test's app starts from a stopped
     * process; then they are destroyed, and what they left queued is not run.
     */
    fun close() {
        top?.let { if (!it.get().isDestroyed && !away) it.pause().stop() }
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        for (controller in started.reversed()) {
            if (!controller.get().isDestroyed) controller.destroy()
        }
        started.clear()
        resultTo.clear()
        top = null
        // The process lifecycle outlives the app in this JVM: the closed app's observer leaves it, so that only
        // the next app's connects the push socket on ON_START.
        ProcessLifecycleOwner.get().lifecycle.removeObserver((app as OilApplication).appLifecycleObserver)
    }

    /** Whether the user has left the app (home button) and not come back. */
    private var away = false

    /** The user leaves the app (home button): its top activity stops, and the process lifecycle sees it. */
    fun leave() {
        top!!.pause().stop()
        away = true
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
    }

    /** The user comes back to the app (its task from recents): the top activity starts again. */
    fun comeBack() {
        top!!.restart().resume()
        away = false
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs until the top activity is of class [cls]. */
    fun runUntil(cls: Class<out Activity>, millis: Long = 10_000): Boolean =
        run(millis) { top?.get()?.javaClass == cls }

    /** Taps the shown view of the top activity (or dialog window) whose text is [text]. */
    fun click(text: String) {
        val view = find(current.window.decorView) { it is TextView && it.text.toString() == text }
            ?: throw AssertionError("no \"$text\" on " + current.javaClass.simpleName + ": " + texts())
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types [text] into the view [id] of the top activity. */
    fun type(id: Int, text: String) {
        current.findViewById<TextView>(id).text = text
    }

    /** The last toast shown. */
    fun toast(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.toString()

    /** The first shown view under [view] (itself included) that [match]es. */
    fun find(view: View, match: (View) -> Boolean): View? {
        if (!view.isShown) return null
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /** The texts on screen of the top activity, in layout order. */
    fun texts(activity: Activity = current): List<String> {
        val out = ArrayList<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }
}

/** Each test: a first run of the app in a new process (Host.install), closed afterwards (Host.close). */
class AppRule : org.junit.rules.ExternalResource() {
    override fun before() = Host.install()
    override fun after() = Host.close()
}
