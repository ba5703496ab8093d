// Stand-in for Bukkit's events and their priorities.
package org.bukkit.event

abstract class Event {
    open val eventName: String
        get() = javaClass.simpleName
}

interface Cancellable {
    var isCancelled: Boolean
}

enum class EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
