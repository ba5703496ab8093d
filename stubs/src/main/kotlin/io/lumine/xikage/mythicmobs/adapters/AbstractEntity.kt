// Stand-in for MythicMobs' AbstractEntity: a Bukkit entity as MythicMobs sees it.
package io.lumine.xikage.mythicmobs.adapters

import org.bukkit.entity.Entity
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player

class AbstractEntity(val entity: Entity) {
    val isLiving get() = entity is LivingEntity
    val isDead get() = (entity as? LivingEntity)?.isDead == true
    val health get() = (entity as? LivingEntity)?.health ?: 0.0
    val isPlayer get() = entity is Player

    fun asPlayer() = entity as Player
}
