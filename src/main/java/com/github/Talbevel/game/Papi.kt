/*
 * Reports a player's movement-skill state to placeholder requests. It reads the profile map kept
 * by Basic and the expiry timestamps kept by DoubleJump and Catapult. Each request compares those
 * timestamps with the current time, so values change as time passes without any stored update.
 */
package com.github.talbevel.game

import com.github.talbevel.game.planners.Basic
import com.github.talbevel.game.planners.Catapult
import com.github.talbevel.game.planners.DoubleJump
import com.github.talbevel.taboolib.platform.compat.PlaceholderExpansion
import org.bukkit.entity.Player

/**
 * Placeholder values are looked up as %talbevel_<args>%; unknown args and a null player both yield
 * "未知".
 */
object Papi : PlaceholderExpansion {
    override val identifier: String
        get() = "talbevel"


    override fun onPlaceholderRequest(player: Player?, args: String): String {
        return if (player == null) {
            "未知"
        } else {
            // Until the join task has stored this player's profile, every placeholder is "未知".
            val profile = Basic.profile[player.uniqueId] ?: return "未知"
            when (args) {
                "cooldown" -> if (profile.cooldown()) (profile.cooldown - System.currentTimeMillis()).toString() else "0"
                "cooldown_percent" -> if (profile.cooldown()) ((profile.cooldown - System.currentTimeMillis()) / profile.lastTime.toDouble()).toString() else "0"
                "state" -> if (profile.cooldown()) "冷却中" else "未冷却"
                "mod" -> if (profile.skillmod) "身法模式" else "普通模式"
                "roll" -> if ((DoubleJump.doubleJumpMap[player.uniqueId]
                        ?: 0L) > System.currentTimeMillis()
                ) "可接翻滚" else "可接滑铲"

                "catapult" -> if ((Catapult.catapultMap[player.uniqueId] ?: 0L) > System.currentTimeMillis()) "振刀状态" else "未振刀"
                else -> "未知"
            }
        }
    }
}
