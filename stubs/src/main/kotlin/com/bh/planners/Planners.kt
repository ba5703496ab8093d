// Stand-in for Planners' plug-in side: once enabled, each entity attack is handed on as a ProxyDamageEvent.
package com.bh.planners

import com.bh.planners.api.event.proxy.ProxyDamageEvent
import com.bh.planners.core.kether.game.damage.DamageType
import org.bukkit.Bukkit
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityDamageByEntityEvent

object Planners {
    fun enable() = Bukkit.getPluginManager().registerEvent(EntityDamageByEntityEvent::class.java, EventPriority.LOW, false) { e ->
        e as EntityDamageByEntityEvent
        val proxy = ProxyDamageEvent(DamageType.PHYSICS, e.entity, e)
        Bukkit.getPluginManager().callEvent(proxy)
        if (proxy.isCancelled) e.isCancelled = true
    }
}
