// Stand-in for TabooLib's Bukkit senders: any command sender such as the console, or a player.
package com.github.Talbevel.taboolib.platform.type

import com.github.Talbevel.taboolib.common.platform.ProxyCommandSender
import com.github.Talbevel.taboolib.common.platform.ProxyPlayer
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

open class BukkitCommandSender(val sender: CommandSender) : ProxyCommandSender {
    override val name: String
        get() = sender.name

    override fun sendMessage(message: String) = sender.sendMessage(message)

    override fun hasPermission(permission: String) = sender.hasPermission(permission)
}

class BukkitPlayer(val player: Player) : BukkitCommandSender(player), ProxyPlayer {
    override fun sendActionBar(message: String) = player.sendActionBar(message)
}
