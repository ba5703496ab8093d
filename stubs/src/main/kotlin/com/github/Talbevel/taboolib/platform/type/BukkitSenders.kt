// Stand-in for TabooLib's Bukkit senders: a player, or any other command sender such as the console.
package com.github.Talbevel.taboolib.platform.type

import com.github.Talbevel.taboolib.common.platform.ProxyCommandSender
import com.github.Talbevel.taboolib.common.platform.ProxyPlayer
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class BukkitPlayer(val player: Player) : ProxyPlayer {
    override val origin: Any
        get() = player
    override val name: String
        get() = player.name

    override fun sendMessage(message: String) = player.sendMessage(message)

    override fun hasPermission(permission: String) = player.hasPermission(permission)

    override fun sendActionBar(message: String) = player.sendActionBar(message)
}

class BukkitCommandSender(val sender: CommandSender) : ProxyCommandSender {
    override val origin: Any
        get() = sender
    override val name: String
        get() = sender.name

    override fun sendMessage(message: String) = sender.sendMessage(message)

    override fun hasPermission(permission: String) = sender.hasPermission(permission)
}
