// Stand-in for TabooLib's command helper: the main command lists its sub commands with their arguments.
package com.github.Talbevel.taboolib.expansion

import com.github.Talbevel.taboolib.common.platform.command.CommandComponent
import org.bukkit.command.CommandSender

fun CommandComponent.createHelper() = execute<CommandSender> { sender, context, _ ->
    sender.sendMessage("§e${context.command.header.name} 的命令:")
    context.command.usages().forEach { sender.sendMessage("§7$it") }
}
