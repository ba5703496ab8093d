// Stand-in for Bukkit's items: an item is a material with lore lines, a player holds one in the main hand.
package org.bukkit.inventory

import org.bukkit.Material

class ItemStack(val type: Material, val lore: List<String> = emptyList())

class PlayerInventory {
    var itemInMainHand = ItemStack(Material.AIR)
    var heldItemSlot = 0
}

enum class EquipmentSlot { HAND, OFF_HAND }
