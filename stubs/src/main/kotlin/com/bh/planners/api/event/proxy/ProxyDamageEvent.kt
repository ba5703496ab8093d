// Stand-in for Planners' ProxyDamageEvent: an entity attack handed on; cancelling it cancels the attack.
package com.bh.planners.api.event.proxy

import com.bh.planners.core.kether.game.damage.DamageType
import org.bukkit.entity.Entity
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.entity.EntityDamageByEntityEvent

class ProxyDamageEvent(val type: DamageType, val entity: Entity, val event: EntityDamageByEntityEvent?) : Event(), Cancellable {
    override var isCancelled = false
}
