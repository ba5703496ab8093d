// Stand-in for TabooLib's BukkitProxyEvent: a cancellable Bukkit event that fires itself through the PluginManager.
package com.github.Talbevel.taboolib.platform.type

import org.bukkit.Bukkit
import org.bukkit.event.Cancellable
import org.bukkit.event.Event

open class BukkitProxyEvent : Event(), Cancellable {
    override var isCancelled = false

    fun call(): Boolean {
        Bukkit.getPluginManager().callEvent(this)
        return !isCancelled
    }
}
