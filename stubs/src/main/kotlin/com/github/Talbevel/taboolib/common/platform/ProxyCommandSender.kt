// Stand-in for TabooLib's platform-neutral command senders.
package com.github.Talbevel.taboolib.common.platform

interface ProxyCommandSender {
    val name: String

    fun sendMessage(message: String)

    fun hasPermission(permission: String): Boolean
}

interface ProxyPlayer : ProxyCommandSender {
    fun sendActionBar(message: String)
}
