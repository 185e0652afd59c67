/*
 * Runs the launcher activity through a scripted list of steps and logs what a person would see
 * after each one. start() prepares Host and Phone, launches the activity and passes each step to
 * step(), which always ends in idle(); report() then prints the activity, the navigation
 * destination, the visible view tree, newly started activities, services and notifications, and
 * writes a screenshot. The class keeps its own activity stack: startActivity pushes a controller,
 * and idle pops a finishing top and hands its result to the activity below. report records the
 * intents that the open and result steps use later.
 */
package de.fenvomex.auto.panorama

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import de.fenvomex.auto.panorama.storage.AppConfiguration
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import kotlin.system.exitProcess

/**
 * The start: runs the app under Robolectric as Android would (the manifest's launcher activity, the
 * App application, the main looper), with the stand-in server on this machine, and takes the steps
 * given in the system property `steps` (separated by `;`). After each step it prints the current
 * destination and the visible views and saves a PNG to target/start/.
 *
 * Steps: wait[:ms] · click:<id>[@<row>] · tap:<text> · type:<id>=<text> · scroll:<list id>=<row> · back · camerawifi · drawer ·
 * login:<redirect url> · open (the activity the app started last) · result:<ok|cancel>[:key=value,...] ·
 * grant:<permission> · sensor:<azimuth>[..<to>],<pitch>,<roll>
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowProcessPhoenix::class])
class AppStart {

    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Each entry pairs an activity's controller with the intent that started it for a result, or
     * null. top and idle read the last entry, so the stack is never empty once start() has
     * launched the first activity.
     */
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Intent?>>()
    private val top: Activity get() = stack.last().first.get()
    /**
     * Set only by report, from the queues of started activities; the open step prefers
     * lastForResult over this.
     */
    private var lastStarted: Intent? = null
    private var lastForResult: Intent? = null
    /**
     * The number of notifications already printed, so that report prints only the newer ones.
     */
    private var shownNotifications = 0
    private val watched = HashSet<NavController>() // prints each destination, also one a step passes through

    @Test
    fun start() {
        // Server, WorkManager and device parts are set up before the launch, so the activity's
        // creation already finds them.
        Host.start(RuntimeEnvironment.getApplication())
        Phone.setUp(RuntimeEnvironment.getApplication())
        // The manifest must declare a launcher activity. Without the steps property, the only step
        // is wait.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("START ${launch.component?.className}")
        startActivity(launch, null)
        println("=== step start")
        report("start")
        (System.getProperty("steps") ?: "wait").split(';').map { it.trim() }.filter { it.isNotEmpty() }
            .forEachIndexed { i, step ->
                println("=== step ${i + 1} $step")
                // A failing step is printed and the run goes on; report still runs, so the screen
                // after the failure is recorded too.
                try {
                    step(step)
                } catch (e: Throwable) {
                    println("STEP FAILED: $step -> $e")
                }
                report("${i + 1} $step")
            }
    }

    private fun startActivity(intent: Intent, requestFrom: Intent?) {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup() brings the activity up to resumed, and visible() shows its window, so views get
        // sizes for onScreen and for the screenshots.
        stack.add(Robolectric.buildActivity(type, intent).setup().visible() to requestFrom)
        idle(300)
    }

    private fun step(step: String) {
        val name = step.substringBefore(':')
        // For example, "click:save@3" gives name "click" and arg "save@3", "result:ok:code=1"
        // gives arg "ok:code=1", and "back" has no colon, so arg is empty.
        val arg = step.substringAfter(':', "")
        when (name) {
            "wait" -> idle(arg.toLongOrNull() ?: 1000)
            "click" -> {
                val id = arg.substringBefore('@')
                // "save@3" gives id "save" and row 3. Without '@' the row is null and the view is
                // searched for in the whole screen.
                val row = arg.substringAfter('@', "").toIntOrNull()
                val view = if (row == null) find(id) else findInRow(id, row)
                check(view?.performClick() == true || view != null) { "no view $arg" }
            }
            "tap" -> {
                // Dialog views come first, because roots lists a showing dialog before the
                // activity. The match is on the exact text.
                var view: View? = roots().flatMap { all(it) }.firstOrNull { it is TextView && it.onScreen() && it.text.toString() == arg }
                // Climbs to the nearest clickable ancestor, so tapping a label inside a clickable
                // row clicks the row.
                while (view != null && !view.isClickable) view = view.parent as? View
                check(view != null) { "nothing clickable shows '$arg'" }
                view.performClick()
            }
            "type" -> (find(arg.substringBefore('=')) as EditText).setText(arg.substringAfter('='))
            "scroll" -> (find(arg.substringBefore('=')) as RecyclerView).scrollToPosition(arg.substringAfter('=').toInt())
            "back" -> top.onBackPressed()
            "camerawifi" -> { // joins the 360° camera's Wi-Fi in the system picker and comes back: the camera answers, no internet
                System.setProperty("ricohtheta.power", "on")
                AppConfiguration.onlineCheckHost = "camera-wifi.invalid"
                val info = ShadowWifiInfo.newInstance().also { shadowOf(it).setSupplicantState(SupplicantState.COMPLETED) }
                shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
                app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
                idle(300)
                // Pausing and resuming the top activity lets code that runs on resume see the new
                // network state.
                stack.last().first.pause().resume()
            }
            "drawer" -> all(top.window.decorView).filterIsInstance<DrawerLayout>().first().openDrawer(android.view.Gravity.START)
            "login" -> {
                val web = all(top.window.decorView).filterIsInstance<WebView>().first()
                // Hands the URL straight to the first WebView's client, as if the page had been
                // redirected there.
                shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, arg)
            }
            "open" -> startActivity(checkNotNull(lastForResult ?: lastStarted) { "no activity started" }, lastForResult)
            "result" -> {
                val request = checkNotNull(lastForResult) { "no activity started for a result" }
                val data = Intent()
                // "ok:code=1,state=x" gives the string extras code="1" and state="x". Pieces
                // without '=' are dropped, and any arg not starting with "ok" means
                // RESULT_CANCELED.
                arg.substringAfter(':', "").split(',').filter { '=' in it }
                    .forEach { data.putExtra(it.substringBefore('='), it.substringAfter('=')) }
                shadowOf(top).receiveResult(request, if (arg.startsWith("ok")) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
            }
            "grant" -> shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.$arg")
            "sensor" -> {
                // sensor:<azimuth>[..<to azimuth>],<pitch>,<roll> (degrees): the phone held there, or turned step by step
                Phone.showSurfaces(top.window.decorView)
                // "sensor:0..90,10,0" gives azimuth "0..90", pitch 10 and roll 0.
                val (azimuth, pitch, roll) = arg.split(',').let { Triple(it[0], it[1].toFloat(), it[2].toFloat()) }
                val from = azimuth.substringBefore("..").toFloat()
                // Without "..", substringAfter returns the whole azimuth, so from and to are
                // equal.
                val to = azimuth.substringAfter("..", azimuth).toFloat()
                // 0..90 gives 30 steps, i.e. poses at 0, 3, ..., 90. A fixed azimuth gives 4
                // steps: five identical poses.
                val steps = (Math.abs(to - from) / 3).toInt().coerceAtLeast(4)
                (0..steps).forEach { Phone.pose(RuntimeEnvironment.getApplication(), from + (to - from) * it / steps, pitch, roll); idle(50) }
            }
            else -> error("unknown step $name")
        }
        // Every step ends by idling, so report sees a settled screen and a finished activity is
        // already popped.
        idle(300)
    }

    /** [Host.idle], then hands a finished activity's result back to the one that started it. */
    private fun idle(ms: Long) {
        Host.idle(ms)
        val (controller, request) = stack.last()
        // The first activity is never popped, so top always has an entry.
        if (stack.size > 1 && controller.get().isFinishing) {
            val finished = shadowOf(controller.get())
            stack.removeAt(stack.size - 1)
            // Only an activity pushed with a request gets a result. Its resultCode and
            // resultIntent go to the new top.
            if (request != null) shadowOf(top).receiveResult(request, finished.resultCode, finished.resultIntent)
            // Lets the main looper run what receiving the result posted before the next step.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun roots(): List<View> {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        // A showing dialog comes first, then the activity's window.
        return listOfNotNull(dialog?.takeIf { it.isShowing }?.window?.decorView, top.window.decorView)
    }

    /**
     * Depth-first and in child order, starting with the view itself.
     */
    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * "android:list" resolves in the framework's ids, other names in the app's. An unknown name
     * gives 0.
     */
    private fun idOf(name: String): Int = if (name.startsWith("android:"))
        app.resources.getIdentifier(name.removePrefix("android:"), "id", "android")
    else app.resources.getIdentifier(name, "id", app.packageName)

    /** Shown and at least partly on the screen, as a finger needs it. */
    private fun View.onScreen() = isShown && getGlobalVisibleRect(Rect())

    private fun find(name: String): View? = roots().flatMap { all(it) }.firstOrNull { it.id == idOf(name) && it.onScreen() }

    private fun findInRow(name: String, row: Int): View? {
        val list = roots().flatMap { all(it) }.filterIsInstance<RecyclerView>()
            .first { it.childCount > 0 && it.onScreen() } // not a pager's off-screen page
        list.scrollToPosition(row)
        // Scrolling lays rows out only after the looper runs. The !! fails if row is still not
        // attached.
        idle(100)
        val item = list.findViewHolderForAdapterPosition(row)!!.itemView
        return all(item).firstOrNull { it.id == idOf(name) && it.onScreen() }
    }

    private fun report(step: String) {
        val activity = top
        println("activity: ${activity.javaClass.name}")
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<NavHostFragment>()?.firstOrNull()
            ?.navController?.also { c -> if (watched.add(c)) c.addOnDestinationChangedListener { _, d, _ -> println("navigated to: ${name(d.id)}") } }
            ?.currentDestination?.let { println("destination: ${name(it.id)} (${it.label})") }
        roots().forEach { print(it, 0) }
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        // Drains the queue until it returns null, so each intent is printed once and lastStarted
        // ends as the newest.
        generateSequence { shadowApp.nextStartedActivity }.forEach { println("started activity: $it ${extras(it)}"); lastStarted = it }
        generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .forEach { println("started for result: ${it.intent} (request ${it.requestCode})"); lastForResult = it.intent }
        // Services a step started run here, after the step, and not while it runs.
        Host.runStartedServices(RuntimeEnvironment.getApplication()).forEach { println("started service: $it") }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // With 2 notifications already shown and 3 now, only the third is printed.
        notifications.drop(shownNotifications).forEach {
            println("notification: ${it.extras.getCharSequence("android.title")} / ${it.extras.getCharSequence("android.text")}")
        }
        shownNotifications = notifications.size
        screenshot(step)
    }

    /** The intent's extras as key=value (arrays listed), e.g. a mail's address, subject and text. */
    private fun extras(intent: Intent) = intent.extras?.let { e ->
        e.keySet().joinToString(", ", "{", "}") { k -> "$k=" + e.get(k).let { v -> if (v is Array<*>) v.toList() else v } }
    }

    /**
     * Ids without a resource entry make getResourceEntryName throw, and they print as their
     * number.
     */
    private fun name(id: Int) = try { app.resources.getResourceEntryName(id) } catch (e: Exception) { "$id" }

    private fun print(view: View, depth: Int) {
        // A hidden or off-screen view is skipped together with its children.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect()) && view !is WebView) return // Robolectric's WebView has no size
        val id = if (view.id != View.NO_ID) " #${name(view.id)}" else ""
        // Text is cut to 80 characters with newlines escaped. A view without text prints the
        // WebView's last loaded URL, if it is one.
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"${it.toString().replace("\n", "\\n").take(80)}\"" } ?: ""
            .ifEmpty { (view as? WebView)?.let { " url=${shadowOf(it).lastLoadedUrl}" } ?: "" }
        val state = (if (view is Checkable) (if (view.isChecked) " [checked]" else " [unchecked]") else "") +
            (if (!view.isEnabled) " [disabled]" else "")
        // Unlabelled views deeper than the second level print nothing, but their children are
        // still visited and indented by depth.
        if (id.isNotEmpty() || text.isNotEmpty() || view is ViewGroup && depth < 2 || state.isNotEmpty())
            println("  ".repeat(depth) + view.javaClass.simpleName + id + text + state)
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { print(g.getChildAt(it), depth + 1) } }
    }

    private fun screenshot(step: String) {
        val root = top.window.decorView.rootView
        // A window not yet laid out has zero size, and createBitmap rejects that, so no screenshot
        // is taken.
        if (root.width == 0 || root.height == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // A dialog draws in its own window, so its decor view is drawn centred onto the activity's
        // bitmap.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { d ->
            canvas.save(); canvas.translate(((root.width - d.width) / 2).toFloat(), ((root.height - d.height) / 2).toFloat()); d.draw(canvas); canvas.restore()
        }
        val dir = File(System.getProperty("start.dir", "target/start")).apply { mkdirs() }
        // ++shots numbers the files from 01 across the run. The start.dir property can replace the
        // folder.
        val file = File(dir, "%02d.png".format(++shots))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }

    private var shots = 0

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Runs the test without a test task. The exit code is 0 only if the run succeeded.
            exitProcess(if (JUnitCore.runClasses(AppStart::class.java).wasSuccessful()) 0 else 1)
        }
    }
}
