/*
 * Helpers that run Kether text as a given player with the talbevel and kether namespaces, letting
 * callers fill the script context through a block. toKetherFunction treats the text as a template
 * and returns the rendered string. runKetherFunction and toKether evaluate it as a script and wait
 * for the result, and toKetherBool coerces that result to a Boolean. bukkitPlayer unwraps platform
 * senders for actions such as state.
 */
package com.github.talbevel.core.kether

import com.github.Talbevel.taboolib.common.platform.ProxyCommandSender
import com.github.Talbevel.taboolib.common.platform.function.adaptPlayer
import com.github.Talbevel.taboolib.common5.Coerce
import com.github.Talbevel.taboolib.module.kether.KetherFunction
import com.github.Talbevel.taboolib.module.kether.KetherShell
import com.github.Talbevel.taboolib.module.kether.ScriptContext
import com.github.Talbevel.taboolib.module.kether.ScriptOptions
import com.github.Talbevel.taboolib.module.kether.runKether
import com.github.Talbevel.taboolib.platform.type.BukkitPlayer
import org.bukkit.entity.Player

const val NAMESPACE = "talbevel"

/**
 * Every builder here gets both namespaces, so talbevel actions resolve alongside the default
 * kether ones.
 */
val namespaces = listOf(NAMESPACE, "kether")

/**
 * Returns null for any sender that is not a BukkitPlayer, such as the console.
 */
fun ProxyCommandSender.bukkitPlayer(): Player? = (this as? BukkitPlayer)?.player

fun toKetherFunction(player: Player, parse: String, block: ScriptContext.() -> Unit = {}): String {
    // When runKether yields null, the original text is returned unchanged.
    return runKether {
        KetherFunction.parse(parse, ScriptOptions.builder()
            .namespace(namespaces)
            .sender(adaptPlayer(player))
            .context {
                // The caller's block runs on the script context before evaluation, so variables it
                // sets are visible to the script.
                block()
            }.build())
    }?.toString()?: parse
}

fun runKetherFunction(player: Player, parse: String, block: ScriptContext.() -> Unit = {}): Any? {
    return runKether {
        // get() blocks the calling thread until the script's future completes.
        KetherShell.eval(parse, ScriptOptions.builder()
            .namespace(namespaces)
            .sender(adaptPlayer(player))
            .context {
                block()
            }.build()).get()
    }
}

fun toKetherBool(player: Player, parse: String): Boolean {
    // The literal "true" returns at once without running a script; any other text is evaluated and
    // then coerced.
    if (parse == "true") {
        return true
    }
    return Coerce.toBoolean(toKether(player, parse))
}

fun toKether(player: Player, parse: String, block: ScriptContext.() -> Unit = {}): Any? {
    return runKether {
        KetherShell.eval(parse, ScriptOptions.builder()
            .namespace(namespaces)
            .sender(adaptPlayer(player))
            .context {
                block()
            }.build()).get()
    }
}
