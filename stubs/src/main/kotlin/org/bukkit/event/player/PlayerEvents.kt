// Stand-in for Bukkit's player events that the stand-in server fires.
package org.bukkit.event.player

import org.bukkit.entity.Entity
import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.block.Action
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.ItemStack
import org.bukkit.Material

abstract class PlayerEvent(val player: Player) : Event()

class PlayerJoinEvent(player: Player) : PlayerEvent(player)

class PlayerQuitEvent(player: Player) : PlayerEvent(player)

class PlayerInteractEvent(player: Player, val action: Action, val item: ItemStack?, val hand: EquipmentSlot?) : PlayerEvent(player), Cancellable {
    override var isCancelled = false

    fun hasItem() = item != null && item.type != Material.AIR
}

/**
 * Has no clicked position, which Bukkit's event carries.
 */
class PlayerInteractAtEntityEvent(player: Player, val rightClicked: Entity, val hand: EquipmentSlot) : PlayerEvent(player), Cancellable {
    override var isCancelled = false
}

class PlayerItemHeldEvent(player: Player, val previousSlot: Int, val newSlot: Int) : PlayerEvent(player), Cancellable {
    override var isCancelled = false
}
