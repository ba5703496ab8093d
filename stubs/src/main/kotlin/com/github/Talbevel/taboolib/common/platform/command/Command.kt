// Stand-in for TabooLib's command DSL (mainCommand, subCommand, dynamic, suggestion, execute) and the registry that dispatches command lines.
package com.github.Talbevel.taboolib.common.platform.command

import com.github.Talbevel.taboolib.common.platform.ProxyCommandSender
import com.github.Talbevel.taboolib.common.platform.function.adaptCommandSender
import com.github.Talbevel.taboolib.common.platform.function.guard
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Only name, aliases and permission are kept in this stub; TabooLib's CommandHeader also carries
 * description, usage and permission-message settings.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class CommandHeader(val name: String, val aliases: Array<String> = [], val permission: String = "")

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class CommandBody

fun mainCommand(block: CommandComponent.() -> Unit) = CommandComponent(main = true).apply(block)

fun subCommand(block: CommandComponent.() -> Unit) = CommandComponent().apply(block)

fun adaptSender(sender: CommandSender, type: Class<*>): Any =
    if (ProxyCommandSender::class.java.isAssignableFrom(type)) adaptCommandSender(sender) else sender

class CommandContext(val command: CommandRegistry.Registered, val values: MutableMap<String, String> = HashMap()) {
    operator fun get(id: String): String = values.getValue(id)
}

class CommandComponent(val comment: String = "", val main: Boolean = false) {
    val dynamics = mutableListOf<CommandComponent>()
    var executor: ((CommandSender, CommandContext, String) -> Unit)? = null
    var suggest: ((CommandSender, CommandContext) -> List<String>?)? = null
    var uncheck = true

    fun dynamic(comment: String, block: CommandComponent.() -> Unit) {
        dynamics += CommandComponent(comment).apply(block)
    }

    inline fun <reified T> execute(noinline block: (T, CommandContext, String) -> Unit) {
        executor = { sender, context, argument -> block(adaptSender(sender, T::class.java) as T, context, argument) }
    }

    inline fun <reified T> suggestion(uncheck: Boolean = false, noinline block: (T, CommandContext) -> List<String>?) {
        this.uncheck = uncheck
        suggest = { sender, context -> block(adaptSender(sender, T::class.java) as T, context) }
    }

    fun usages(path: String): List<String> =
        (if (executor != null) listOf(path) else emptyList()) + dynamics.flatMap { it.usages("$path <${it.comment}>") }
}

object CommandRegistry {
    class Registered(val header: CommandHeader, val main: CommandComponent, val subs: List<Pair<String, CommandComponent>>) {
        fun usages() = subs.flatMap { (name, sub) -> sub.usages("/${header.name} $name") }
    }

    private val commands = CopyOnWriteArrayList<Registered>()

    fun register(header: CommandHeader, bodies: List<Pair<String, CommandComponent>>) {
        val main = bodies.firstOrNull { it.second.main }?.second ?: CommandComponent(main = true)
        commands += Registered(header, main, bodies.filter { !it.second.main })
    }

    fun clear() = commands.clear()

    fun dispatch(sender: CommandSender, line: String): Boolean {
        val words = line.trim().removePrefix("/").split(Regex("\\s+"))
        val cmd = commands.firstOrNull { c -> (c.header.aliases + c.header.name).any { it.equals(words[0], true) } } ?: return false
        val header = cmd.header
        if (sender is Player && header.permission.isNotEmpty() && !sender.hasPermission(header.permission)) {
            sender.sendMessage("§c你没有权限使用这个命令")
            return true
        }
        val context = CommandContext(cmd)
        var args = words.drop(1)
        var node = cmd.main
        var path = "/${header.name}"
        if (args.isNotEmpty() && node.dynamics.isEmpty()) {
            val sub = cmd.subs.firstOrNull { it.first.equals(args[0], true) }
            if (sub == null) {
                sender.sendMessage("§c未知的子命令: ${args[0]}")
                cmd.usages().forEach { sender.sendMessage("§c用法: $it") }
                return true
            }
            node = sub.second
            path += " ${sub.first}"
            args = args.drop(1)
        }
        for (arg in args) {
            val next = node.dynamics.firstOrNull() ?: return usage(sender, node, path)
            val allowed = if (next.uncheck) null else next.suggest?.invoke(sender, context)
            if (allowed != null && arg !in allowed) {
                sender.sendMessage("§c参数 <${next.comment}> 无效: $arg")
                return true
            }
            context.values[next.comment] = arg
            node = next
            path += " <${next.comment}>"
        }
        val executor = node.executor ?: return usage(sender, node, path)
        guard("执行命令 ${line.trim()}") { executor(sender, context, words.drop(1).lastOrNull() ?: "") }
        return true
    }

    private fun usage(sender: CommandSender, node: CommandComponent, path: String): Boolean {
        node.usages(path).ifEmpty { listOf(path) }.forEach { sender.sendMessage("§c用法: $it") }
        return true
    }
}
