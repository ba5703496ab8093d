// Stand-in for Bukkit's command senders: a player, or the console, which may do anything.
package org.bukkit.command

import standin.Out

interface CommandSender {
    val name: String

    fun sendMessage(message: String?)

    fun hasPermission(permission: String): Boolean
}

class ConsoleCommandSender : CommandSender {
    override val name = "CONSOLE"

    override fun sendMessage(message: String?) = Out.say("控制台", message)

    override fun hasPermission(permission: String) = true
}
