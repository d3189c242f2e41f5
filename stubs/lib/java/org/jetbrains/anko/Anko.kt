// Stand-in for Anko (org.jetbrains.anko): intentFor, newTask and alert { positiveButton; negativeButton }.show(), backed by a real AlertDialog.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

/** An explicit intent for activity T carrying the pairs as extras. */
inline fun <reified T : Activity> Context.intentFor(vararg params: Pair<String, Any?>): Intent {
    val intent = Intent(this, T::class.java)
    for ((key, value) in params) {
        // Fewer types than Anko, which also takes Char, Short, Bundle and arrays; an unsupported
        // type throws IllegalArgumentException here, not Anko's AnkoException.
        when (value) {
            null -> intent.putExtra(key, null as String?)
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has unsupported type ${value.javaClass.name}")
        }
    }
    return intent
}

fun Intent.newTask(): Intent = apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }

/** A dialog with the message and title; init adds its buttons. */
fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null): AlertBuilder {
    val builder = AlertBuilder(this)
    builder.builder.setMessage(message)
    if (title != null) builder.builder.setTitle(title)
    init?.invoke(builder)
    return builder
}

class AlertBuilder(ctx: Context) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(ctx)

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): DialogInterface = builder.show()
}
