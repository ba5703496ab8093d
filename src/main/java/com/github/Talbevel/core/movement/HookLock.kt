/*
 * Casts the hook skill context when a survival player with skillmod presses V, taking key events
 * from either of two client-mod APIs. While the profile is on cooldown, it sends a language
 * message instead. The hook flag is read once at object initialisation.
 */
package com.github.talbevel.core.movement

import com.bh.planners.api.ContextAPI
import com.germ.germplugin.api.KeyType
import com.germ.germplugin.api.event.GermKeyDownEvent
import com.github.Talbevel.taboolib.common.platform.event.OptionalEvent
import com.github.Talbevel.taboolib.common.platform.event.SubscribeEvent
import com.github.talbevel.api.TalbevelAPI
import com.github.talbevel.core.Lorder
import com.github.talbevel.util.sendSpecialLang

import eos.moe.dragoncore.api.event.KeyPressEvent

import org.bukkit.GameMode

object HookLock {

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
            if (key == KeyType.KEY_V && profile.skillmod) {
                // Cooldown is checked before a context is created, so nothing is cast while it is
                // active.
                if (profile.isCooldown) {
                    player.sendSpecialLang("身法冷却")
                } else {
                    // create may return null, and then the press does nothing.
                    ContextAPI.create(player, "钩锁", 1)?.cast()
                }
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
            // Same flow as germ, with the key matched by name instead of by enum.
            if (key == "V" && profile.skillmod) {
                if (profile.isCooldown) {
                    player.sendSpecialLang("身法冷却")
                } else {
                    ContextAPI.create(player, "钩锁", 1)?.cast()
                }
            }
        }
    }

    private val enable = Lorder.hook

}
