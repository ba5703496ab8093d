/*
 * Forwards a left-control press from a survival player with skillmod to profile.ctrl(), taking key
 * events from either of two client-mod APIs.
 */
package com.github.talbevel.core.movement

import com.germ.germplugin.api.KeyType
import com.germ.germplugin.api.event.GermKeyDownEvent
import com.github.Talbevel.taboolib.common.platform.event.OptionalEvent
import com.github.Talbevel.taboolib.common.platform.event.SubscribeEvent
import com.github.talbevel.api.TalbevelAPI
import com.github.talbevel.core.Lorder

import eos.moe.dragoncore.api.event.KeyPressEvent

import org.bukkit.GameMode

object RollAndSpurt {

    @SubscribeEvent(
        bind = "com.germ.germplugin.api.event.GermKeyDownEvent"
    )
    fun germ(event: OptionalEvent) {
        if (enable) {
            val e = event.get<GermKeyDownEvent>()
            val key = e.keyType
            val player = e.player
            if (player.gameMode != GameMode.SURVIVAL) return
            val profile = TalbevelAPI.getTalbevelProfile(player)
            // The roll and spurt settings both lead to this single call, and nothing here chooses
            // between them.
            if (key == KeyType.KEY_LCONTROL && profile.skillmod) {
                profile.ctrl()
            }
        }

    }

    @SubscribeEvent(
        bind = "eos.moe.dragoncore.api.event.KeyPressEvent"
    )
    fun dragon(event: OptionalEvent) {
        if (enable) {
            val e = event.get<KeyPressEvent>()
            val key = e.key
            val player = e.player
            if (player.gameMode != GameMode.SURVIVAL) return
            val profile = TalbevelAPI.getTalbevelProfile(player)
            // Same check as germ, with the key matched by its name string.
            if (key == "LCONTROL" && profile.skillmod) {
                profile.ctrl()
            }
        }
    }

    /**
     * Enabled when either setting is on, so roll off and spurt on still routes presses. The value
     * is read once at object initialisation.
     */
    private val enable = Lorder.roll || Lorder.spurt
}
