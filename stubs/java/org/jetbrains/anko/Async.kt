// Stand-in for Anko commons (org.jetbrains.anko), which Maven Central doesn't serve:
// doAsync runs its task on a background executor, runOnUiThread on the main looper.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val executor = Executors.newCachedThreadPool()
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [task] on a background thread; a failure stays in the returned Future. */
fun <T> T.doAsync(task: T.() -> Unit): Future<*> = executor.submit { task() }

/** Runs [f] now when called on the main thread, else posts it to the main looper. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else mainHandler.post { f() }
}
