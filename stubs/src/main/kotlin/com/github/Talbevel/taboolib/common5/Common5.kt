// Stand-in for TabooLib's Baffle (a per-key throttle) and Coerce.
package com.github.Talbevel.taboolib.common5

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class Baffle(private val millis: Long) {
    private val last = ConcurrentHashMap<String, Long>()

    fun hasNext(key: String = ""): Boolean {
        var ok = false
        last.compute(key) { _, old ->
            val now = System.currentTimeMillis()
            ok = old == null || now - old >= millis
            if (ok) now else old
        }
        return ok
    }

    fun reset(key: String) {
        last.remove(key)
    }

    companion object {
        fun of(time: Long, unit: TimeUnit) = Baffle(unit.toMillis(time))
    }
}

object Coerce {
    fun toBoolean(value: Any?): Boolean = when (value) {
        is Boolean -> value
        is Number -> value.toDouble() != 0.0
        else -> value?.toString()?.trim()?.lowercase() in setOf("true", "yes", "on", "1")
    }
}
