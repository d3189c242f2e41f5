@file:JvmName("SamplerKt")

package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Views.audiowave

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

val Byte.abs: Byte
    get() {
        // -128 has no positive Byte, so it maps to 127; results always lie in 0..127.
        return if (this == Byte.MIN_VALUE) {
            Byte.MAX_VALUE
        } else if (this <= -1 && this >= -127) {
            (-this).toByte()
        } else {
            this
        }
    }

val SAMPLER_THREAD: ExecutorService = Executors.newSingleThreadExecutor()

val MAIN_THREAD = Handler(Looper.getMainLooper())

/**
 * Fills this array in place and returns it; indices past the end of other get their own absolute
 * value.
 */
fun ByteArray.paste(other: ByteArray): ByteArray {
    if (isEmpty()) {
        return byteArrayOf()
    }
    forEachIndexed { index, byte ->
        this[index] = if (index in other.indices) {
            other[index]
        } else {
            byte.abs
        }
    }
    return this
}
