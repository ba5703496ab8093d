/*
 * Adds a Kether condition, written as handair with no arguments, that tells whether the script's
 * player has an empty main hand, as judged by isAir.
 */
package com.github.talbevel.core.kether

import com.github.Talbevel.taboolib.library.kether.QuestContext
import com.github.Talbevel.taboolib.module.kether.KetherParser
import com.github.Talbevel.taboolib.module.kether.ScriptAction
import com.github.Talbevel.taboolib.module.kether.script
import com.github.Talbevel.taboolib.module.kether.scriptParser
import com.github.Talbevel.taboolib.platform.util.isAir
import java.util.concurrent.CompletableFuture

class ActionHandAir() : ScriptAction<Boolean>() {
    override fun run(frame: QuestContext.Frame): CompletableFuture<Boolean> {
        // A sender without a Bukkit player gives false, so a script sees no player the same way it
        // sees a hand that holds an item.
        val player = frame.script().sender?.bukkitPlayer() ?: return CompletableFuture.completedFuture(false)
        return CompletableFuture.completedFuture(player.inventory.itemInMainHand.isAir)
    }

    companion object {

        @KetherParser(
            ["handair"], namespace = NAMESPACE, shared = true
        )
        fun parser() = scriptParser {
            ActionHandAir()
        }
    }
}
