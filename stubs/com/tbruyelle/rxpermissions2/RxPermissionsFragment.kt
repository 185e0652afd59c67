// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry here serves: a headless
// fragment that asks the system for permissions through the activity, one request at a time.
package com.tbruyelle.rxpermissions2

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class RxPermissionsFragment : Fragment() {

    private val queue = ArrayDeque<Pair<Array<String>, (Map<String, Boolean>) -> Unit>>()
    private var running: ((Map<String, Boolean>) -> Unit)? = null

    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val callback = running
        running = null
        callback?.invoke(result)
        next()
    }

    fun request(permissions: Array<String>, onResult: (Map<String, Boolean>) -> Unit) {
        queue.addLast(permissions to onResult)
        next()
    }

    private fun next() {
        if (running != null) return
        val (permissions, callback) = queue.removeFirstOrNull() ?: return
        running = callback
        launcher.launch(permissions)
    }
}
