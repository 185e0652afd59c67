package de.fenvomex.auto.panorama

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jakewharton.processphoenix.ProcessPhoenix
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowActivity
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * ProcessPhoenix 2.0.0 (triggerRebirth, then its activity's onCreate in the ":phoenix" process) starts
 * the restart intents, finishes and ends the process with Runtime.exit, which here would end the JVM of
 * the start and the tests. This does the same but the exit: the started ProcessPhoenix activity and its
 * "phoenix_restart_intents" are what the start reports as the restart; opening it starts those intents.
 */
@Implements(ProcessPhoenix::class)
class ShadowProcessPhoenix : ShadowActivity() {
    @RealObject
    private lateinit var phoenix: ProcessPhoenix

    @Implementation
    protected fun onCreate(savedInstanceState: Bundle?) {
        reflector(ActivityReflector::class.java, phoenix).onCreate(savedInstanceState)
        phoenix.startActivities(phoenix.intent.getParcelableArrayListExtra<Intent>(RESTART_INTENTS)!!.toTypedArray())
        phoenix.finish()
    }

    @ForType(Activity::class)
    interface ActivityReflector {
        @Direct
        fun onCreate(savedInstanceState: Bundle?)
    }

    companion object {
        private const val RESTART_INTENTS = "phoenix_restart_intents"

        @JvmStatic
        @Implementation
        fun triggerRebirth(context: Context, vararg nextIntents: Intent) {
            context.startActivity(Intent(context, ProcessPhoenix::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putParcelableArrayListExtra(RESTART_INTENTS, arrayListOf(*nextIntents)))
            (context as? Activity)?.finish()
        }
    }
}
