/*
 * Adds a Kether condition, written as lore followed by one token, that checks the player's
 * main-hand item against that token with hasLore.
 */
package com.github.talbevel.core.kether

import com.github.Talbevel.taboolib.library.kether.QuestContext
import com.github.Talbevel.taboolib.module.kether.KetherParser
import com.github.Talbevel.taboolib.module.kether.ScriptAction
import com.github.Talbevel.taboolib.module.kether.script
import com.github.Talbevel.taboolib.module.kether.scriptParser
import com.github.Talbevel.taboolib.platform.util.hasLore
import java.util.concurrent.CompletableFuture

class ActionLore(val lore: String) : ScriptAction<Boolean>() {
    override fun run(frame: QuestContext.Frame): CompletableFuture<Boolean> {
        // Without a Bukkit player the result is false; the token is fixed at parse time, so each
        // run checks the same text.
        val player = frame.script().sender?.bukkitPlayer() ?: return CompletableFuture.completedFuture(false)
        return CompletableFuture.completedFuture(player.inventory.itemInMainHand.hasLore(lore))
    }

    companion object {
        @KetherParser(["lore"], namespace = NAMESPACE, shared = true)
        fun parser() = scriptParser {
            ActionLore(it.nextToken())
        }
    }
}
