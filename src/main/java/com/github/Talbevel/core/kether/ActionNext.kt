/*
 * Adds a Kether action, written as next name timeout wait, that evaluates both sub-actions as
 * longs and then sets the player's cooldown and wait deadline before calling
 * PlannersAPI.directCast with the name.
 */
package com.github.talbevel.core.kether

import com.bh.planners.api.PlannersAPI
import com.github.talbevel.api.TalbevelAPI
import com.github.Talbevel.taboolib.library.kether.ParsedAction
import com.github.Talbevel.taboolib.library.kether.QuestContext
import com.github.Talbevel.taboolib.module.kether.KetherParser
import com.github.Talbevel.taboolib.module.kether.ScriptAction
import com.github.Talbevel.taboolib.module.kether.long
import com.github.Talbevel.taboolib.module.kether.run
import com.github.Talbevel.taboolib.module.kether.script
import com.github.Talbevel.taboolib.module.kether.scriptParser
import java.util.concurrent.CompletableFuture

class ActionNext(
    val name: String,
    val timeout: ParsedAction<*>,
    val wait: ParsedAction<*>
) : ScriptAction<Void>() {
    override fun run(frame: QuestContext.Frame): CompletableFuture<Void> {
        val player = frame.script().sender?.bukkitPlayer() ?: return CompletableFuture.completedFuture(null)
        // Timeout is evaluated first and wait second, and the profile update runs in the innermost
        // callback, so it happens only after both values are known.
        frame.run(timeout).long {
            val timeout = this
            frame.run(wait).long {
                val playerProfile = TalbevelAPI.getTalbevelProfile(player)
                // The last argument is the attacker's cancelHeldEventWhenPlaying option, and it
                // falls back to true when no attacker or option is found for name.
                playerProfile.cooldownUpdate(
                    timeout,
                    false,
                    false,
                    TalbevelAPI.getAttacker(name)?.option?.cancelHeldEventWhenPlaying ?: true
                )
                // This deadline is in epoch milliseconds: with wait 200, timeout 500 and current
                // time T, it becomes T + 700.
                playerProfile.waitTime = this + timeout + System.currentTimeMillis()
                PlannersAPI.directCast(player, name, 1)
            }
        }
        // The action completes at once and does not wait for the nested evaluations above.
        return CompletableFuture.completedFuture(null)
    }

    companion object {

        @KetherParser(
            ["next"], namespace = NAMESPACE, shared = true
        )
        fun parser() = scriptParser {
            // Tokens are read in order: the name, then the timeout action, then the wait action.
            ActionNext(it.nextToken(), it.nextParsedAction(), it.nextParsedAction())
        }
    }
}
