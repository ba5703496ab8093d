// Stand-in for TabooLib's Kether runner: script options and context, KetherShell, KetherFunction, runKether and the frame helpers.
package com.github.Talbevel.taboolib.module.kether

import com.github.Talbevel.taboolib.common.platform.ProxyCommandSender
import com.github.Talbevel.taboolib.library.kether.ParsedAction
import com.github.Talbevel.taboolib.library.kether.QuestContext
import standin.Out
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.concurrent.ExecutionException

class ScriptContext(val sender: ProxyCommandSender?) : QuestContext()

class ScriptOptions(val namespace: List<String>, val sender: ProxyCommandSender?, val context: ScriptContext.() -> Unit) {
    class Builder {
        private var namespace = listOf("kether")
        private var sender: ProxyCommandSender? = null
        private var context: ScriptContext.() -> Unit = {}

        fun namespace(namespace: List<String>) = apply { this.namespace = namespace }

        fun sender(sender: ProxyCommandSender?) = apply { this.sender = sender }

        fun context(context: ScriptContext.() -> Unit) = apply { this.context = context }

        fun build() = ScriptOptions(namespace, sender, context)
    }

    companion object {
        fun builder() = Builder()
    }
}

object KetherShell {
    /**
     * Parses the source again on every call and runs the actions in order on a fresh frame,
     * whereas TabooLib's KetherShell keeps a cache of parsed scripts.
     */
    fun eval(source: String, options: ScriptOptions): CompletableFuture<Any?> {
        val actions = Kether.parse(source, options.namespace)
        val frame = QuestContext.Frame(ScriptContext(options.sender).apply(options.context))
        var future = CompletableFuture.completedFuture<Any?>(null)
        for (action in actions) {
            future = future.thenCompose { frame.run(ParsedAction(action)) }
        }
        return future
    }
}

object KetherFunction {
    fun parse(text: String, options: ScriptOptions): String =
        Regex("\\{\\{(.*?)}}", RegexOption.DOT_MATCHES_ALL).replace(text) {
            KetherShell.eval(it.groupValues[1], options).get().toString()
        }
}

fun <T> runKether(block: () -> T): T? = try {
    block()
} catch (e: Throwable) {
    val cause = if (e is ExecutionException || e is CompletionException) e.cause ?: e else e
    Out.say("服务器", "Kether 出错: ${cause.message ?: cause}")
    null
}

fun QuestContext.Frame.script() = context as ScriptContext

@Suppress("UNCHECKED_CAST")
fun QuestContext.Frame.run(action: ParsedAction<*>) = action.action.run(this) as CompletableFuture<Any?>

fun CompletableFuture<Any?>.long(then: Long.() -> Unit): CompletableFuture<Void> = thenAccept {
    then(if (it is Number) it.toLong() else it.toString().toDouble().toLong())
}
