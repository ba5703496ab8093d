/*
 * Serves placeholder values under the identifier "talbevel", built from the requesting player's
 * profile in Listener and from timestamp maps in DoubleJump and Catapult. Each request looks up
 * the profile by UUID and maps the argument to a string; a null player, a missing profile or an
 * unknown argument all yield "未知". Time-based states compare stored millisecond timestamps with
 * the current clock.
 */
package com.github.talbevel.core

import com.github.Talbevel.taboolib.platform.compat.PlaceholderExpansion
import com.github.talbevel.core.attackment.Catapult
import com.github.talbevel.core.movement.DoubleJump
import com.github.talbevel.core.pojo.PlayerProfile
import com.github.talbevel.storage.Storage
import org.bukkit.entity.Player

/**
 * 变量接口
 */
object Papi : PlaceholderExpansion {
    override val identifier: String
        get() = "talbevel"

    override fun onPlaceholderRequest(player: Player?, args: String): String {
        if (player == null) return "未知"
        val profile = Listener.profile[player.uniqueId] ?: return "未知"
        // For roll and catapult, a player absent from the map counts as timestamp 0, which is
        // always in the past.
        return when (args) {
            "cooldown" -> if (profile.isCooldown) (profile.cooldown - System.currentTimeMillis()).toString() else "0"

            "cooldown_percent" -> percent(profile)

            "state" -> if (profile.isCooldown) "冷却中" else "未冷却"
            "mod" -> if (profile.skillmod) "身法模式" else "普通模式"
            "roll" -> if ((DoubleJump.doubleJumpMap[player.uniqueId] ?: 0L) > System.currentTimeMillis()) "可接翻滚" else "可接滑铲"
            "catapult" -> if ((Catapult.catapultMap[player.uniqueId] ?: 0L) > System.currentTimeMillis()) "振刀状态" else "未振刀"
            "hooklock" -> Storage.INSTANCE.getHookLockName(player)
            else -> "未知"
        }
    }

    /**
     * Remaining cooldown divided by lastTime as a fraction, not a percentage; a cooldown ending
     * 500 ms from now with lastTime 1000 gives "0.5".
     */
    private fun percent(profile: PlayerProfile): String {
        return if (profile.isCooldown) {
            (((profile.cooldown - System.currentTimeMillis()).toDouble()) / profile.lastTime.toDouble()).toString()
        } else "0"
    }
}
