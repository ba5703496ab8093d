/*
 * Defines a proxy event type holding only the player who triggered it.
 */
package com.github.talbevel.api.event.player

import com.github.Talbevel.taboolib.platform.type.BukkitProxyEvent
import org.bukkit.entity.Player

class PlayerRollEvent(val player: Player) : BukkitProxyEvent()
