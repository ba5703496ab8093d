// Stand-in for TabooLib's adapters from Bukkit senders to its own.
package com.github.Talbevel.taboolib.common.platform.function

import com.github.Talbevel.taboolib.common.platform.ProxyCommandSender
import com.github.Talbevel.taboolib.common.platform.ProxyPlayer
import com.github.Talbevel.taboolib.platform.type.BukkitCommandSender
import com.github.Talbevel.taboolib.platform.type.BukkitPlayer
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

fun adaptPlayer(player: Any): ProxyPlayer = BukkitPlayer(player as Player)

fun adaptCommandSender(sender: Any): ProxyCommandSender =
    if (sender is Player) BukkitPlayer(sender) else BukkitCommandSender(sender as CommandSender)
