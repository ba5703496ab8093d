// Stand-in for TabooLib's Bukkit helpers: item lore and air checks, titles and the attacker of a damage event.
package com.github.Talbevel.taboolib.platform.util

import org.bukkit.Material
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.inventory.ItemStack

fun ItemStack?.hasLore(text: String): Boolean = this != null && lore.any { it.contains(text) }

val ItemStack?.isAir: Boolean
    get() = this == null || type == Material.AIR

fun Player.title(title: String?, subtitle: String?, fadein: Int = 10, stay: Int = 20, fadeout: Int = 10) =
    sendTitle(title, subtitle, fadein, stay, fadeout)

val EntityDamageEvent.attacker: LivingEntity?
    get() = (this as? EntityDamageByEntityEvent)?.damager as? LivingEntity
