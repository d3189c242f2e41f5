/*
 * Routes a RuntimeException thrown by a background operation to onError instead of letting it
 * escape on the worker thread. The worker handler catches the exception and replies with it as the
 * result, keeping the token and operation code. The reply handler spots that result and calls
 * onError in place of the usual completion callback.
 */
package net.mivorio.dev58853.app253634.Utils

import android.content.AsyncQueryHandler
import android.content.ContentResolver
import android.os.Handler
import android.os.Looper
import android.os.Message

open class MyAsyncQueryHandler(cr: ContentResolver?) : AsyncQueryHandler(cr) {
    protected inner class MyWorkerHandler(looper: Looper?) : WorkerHandler(looper) {
        override fun handleMessage(msg: Message) {
            try {
                super.handleMessage(msg)
            } catch (e: RuntimeException) {
                val args = msg.obj as WorkerArgs

                // pass the error back to the reply handler
                val reply = args.handler.obtainMessage(msg.what)
                args.result = e
                reply.obj = args
                reply.arg1 = msg.arg1
                reply.sendToTarget()
            }
        }
    }

    override fun createHandler(looper: Looper): Handler {
        return MyWorkerHandler(looper)
    }

    override fun handleMessage(msg: Message) {
        if (msg.obj is WorkerArgs) {
            val args = msg.obj as WorkerArgs
            // Returning here keeps the base handling from treating the exception as an ordinary
            // result.
            if (args.result is RuntimeException) {
                onError(msg.what, args.cookie, args.result as RuntimeException)
                return
            }
        }
        super.handleMessage(msg)
    }

    /**
     * Called when an asynchronous query causes a RuntimeException. The default
     * implementation rethrows the exception.
     */
    open fun onError(token: Int, cookie: Any?, error: RuntimeException?) {
        throw error!!
    }
}
