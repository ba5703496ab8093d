// Stand-in for Bukkit's PluginManager: which plug-ins are enabled, and events handed to listeners in priority order.
package org.bukkit.plugin

import org.bukkit.Bukkit
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import standin.Out
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CopyOnWriteArrayList

class PluginManager {

    class Registration(val type: Class<*>, val priority: EventPriority, val ignoreCancelled: Boolean, val handler: (Event) -> Unit)

    private val registrations = CopyOnWriteArrayList<Registration>()

    fun isPluginEnabled(name: String) = name in Bukkit.enabled

    fun registerEvent(type: Class<*>, priority: EventPriority, ignoreCancelled: Boolean, handler: (Event) -> Unit) {
        // Takes any registration; Bukkit throws when a plug-in that is not enabled registers.
        registrations += Registration(type, priority, ignoreCancelled, handler)
    }

    fun callEvent(event: Event) {
        registrations.filter { it.type.isInstance(event) }.sortedBy { it.priority }.forEach {
            if (it.ignoreCancelled && event is Cancellable && event.isCancelled) return@forEach
            try {
                it.handler(event)
            } catch (t: Throwable) {
                val cause = if (t is InvocationTargetException) t.targetException else t
                Out.say("服务器", "处理 ${event.eventName} 时出错: $cause")
            }
        }
    }

    fun clear() = registrations.clear()
}
