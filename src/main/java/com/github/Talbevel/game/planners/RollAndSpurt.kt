/*
 * Routes a left-control press from either of two key-event sources to the player's profile ctrl().
 * It does so only when the 开启翻滚 or 开启滑铲 config flag is set, the player is in survival mode and the
 * profile's skillmod is on.
 */
package com.github.talbevel.game.planners

import com.germ.germplugin.api.KeyType
import com.germ.germplugin.api.event.GermKeyDownEvent
import com.github.talbevel.talbevel
import com.github.talbevel.taboolib.common.platform.event.OptionalEvent
import com.github.talbevel.taboolib.common.platform.event.SubscribeEvent
import eos.moe.dragoncore.api.event.KeyPressEvent
import org.bukkit.GameMode

object RollAndSpurt {
    @SubscribeEvent(ignoreCancelled = true, bind = "com.germ.germplugin.api.event.GermKeyDownEvent")
    fun germ(event: OptionalEvent) {
        // The flags are checked before the event is cast, so with both flags off the handler
        // returns without reading the key or the player.
        if (talbevel.config.getBoolean("开启翻滚") || talbevel.config.getBoolean("开启滑铲")) {
            val e = event.source as GermKeyDownEvent
            val key = e.keyType
            val player = e.player
            if (player.gameMode != GameMode.SURVIVAL) return
            val profile = Basic.profile[player.uniqueId]
            if (key == KeyType.KEY_LCONTROL) {
                // Basic.profile must hold an entry for this player, or the !! throws.
                if (profile!!.skillmod) profile.ctrl()
            }
        }

    }


    @SubscribeEvent(ignoreCancelled = true, bind = "eos.moe.dragoncore.api.event.KeyPressEvent")
    fun dragon(event: OptionalEvent) {
        if (talbevel.config.getBoolean("开启翻滚") || talbevel.config.getBoolean("开启滑铲")) {
            val e = event.source as KeyPressEvent
            val key = e.key
            val player = e.player
            if (player.gameMode != GameMode.SURVIVAL) return
            val profile = Basic.profile[player.uniqueId]
            // Dragon reports keys as name strings, so left control is matched as "LCONTROL" rather
            // than as a KeyType.
            if (key == "LCONTROL") {
                if (profile!!.skillmod) profile.ctrl()
            }
        }
    }
}
