// Stand-in for Bukkit's damage and death events that the stand-in server fires.
package org.bukkit.event.entity

import org.bukkit.entity.Entity
import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event

open class EntityDamageEvent(val entity: Entity, val cause: DamageCause, var damage: Double) : Event(), Cancellable {
    override var isCancelled = false

    enum class DamageCause { ENTITY_ATTACK, ENTITY_SWEEP_ATTACK, FALL }
}

class EntityDamageByEntityEvent(val damager: Entity, entity: Entity, cause: DamageCause, damage: Double) :
    EntityDamageEvent(entity, cause, damage)

/**
 * Only the player; Bukkit's adds drops and a death message.
 */
class PlayerDeathEvent(val entity: Player) : Event()
