// Stand-in for MythicMobs' BukkitAdapter.
package io.lumine.xikage.mythicmobs.adapters.bukkit

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity
import org.bukkit.entity.Entity

object BukkitAdapter {
    fun adapt(entity: Entity) = AbstractEntity(entity)
}
