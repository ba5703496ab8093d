/*
 * Adds a Kether action, written as catapult followed by one token, that passes the running
 * script's player and that token to Catapult.block. The parser reads the token once, so every run
 * of the action uses the same name.
 */
package com.github.talbevel.core.kether

import com.github.Talbevel.taboolib.library.kether.QuestContext
import com.github.Talbevel.taboolib.module.kether.KetherParser
import com.github.Talbevel.taboolib.module.kether.ScriptAction
import com.github.Talbevel.taboolib.module.kether.script
import com.github.Talbevel.taboolib.module.kether.scriptParser
import com.github.talbevel.core.attackment.Catapult
import java.util.concurrent.CompletableFuture

class ActionCatapult(val name: String) : ScriptAction<Void>() {
    override fun run(frame: QuestContext.Frame): CompletableFuture<Void> {
        // If the sender is missing or has no Bukkit player, the action completes with null and
        // Catapult.block is never called.
        val player = frame.script().sender?.bukkitPlayer() ?: return CompletableFuture.completedFuture(null)
        Catapult.block(player, name)
        return CompletableFuture.completedFuture(null)
    }

    companion object {

        @KetherParser(["catapult"], namespace = NAMESPACE, shared = true)
        fun parser() = scriptParser {
            ActionCatapult(it.nextToken())
        }
    }
}
