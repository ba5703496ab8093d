/*
 * Kether action "state" in the talbevel namespace that reads or sets an integer state on the
 * running player's talbevel profile. The parser turns "set <int>" into an action carrying that
 * value and "read" into one carrying null. run writes the value if one is present, then returns
 * the profile's current state.
 */
package com.github.talbevel.core.kether

import com.github.Talbevel.taboolib.library.kether.QuestContext
import com.github.Talbevel.taboolib.module.kether.KetherParser
import com.github.Talbevel.taboolib.module.kether.ScriptAction
import com.github.Talbevel.taboolib.module.kether.script
import com.github.Talbevel.taboolib.module.kether.scriptParser
import com.github.Talbevel.taboolib.module.kether.switch
import com.github.talbevel.api.TalbevelAPI.talbevelProfile
import java.util.concurrent.CompletableFuture

class ActionState(val state: Int?) : ScriptAction<Int>() {

    override fun run(frame: QuestContext.Frame): CompletableFuture<Int> {
        // The sender is resolved to a Bukkit player; a missing or non-player sender completes the
        // action with null instead of failing.
        val player = frame.script().sender?.bukkitPlayer()
            ?: return CompletableFuture.completedFuture(null)
        // Null marks the read form, so only a set action changes the profile.
        if (state != null) {
            player.talbevelProfile.state = state
        }
        return CompletableFuture.completedFuture(player.talbevelProfile.state)
    }

    companion object {

        @KetherParser(["state"], shared = true, namespace = NAMESPACE)
        fun parser() = scriptParser {
            it.switch {
                case("set") {
                    ActionState(it.nextInt())
                }
                case("read") {
                    ActionState(null)
                }
            }
        }
    }

}
