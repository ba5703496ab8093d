/*
 * Drives the normal attack from DragonCore key events. A left-mouse press sets the profile's
 * normalAttack flag and runs each configured attacker action whose condition holds; a release or
 * the player's death clears the flag. Vanilla melee and sweep damage dealt by players is cancelled
 * when Lorder.cancelVanillaAttack is on, and hotbar switching is blocked while the profile's
 * cancelHeldEventWhenPlaying is set.
 */
package com.github.talbevel.core.attackment

import com.github.Talbevel.taboolib.common.platform.event.EventPriority
import com.github.Talbevel.taboolib.common.platform.event.SubscribeEvent
import com.github.talbevel.api.TalbevelAPI
import com.github.talbevel.core.Listener
import com.github.talbevel.core.Lorder
import com.github.talbevel.core.kether.runKetherFunction
import com.github.talbevel.core.kether.toKetherBool

import eos.moe.dragoncore.api.event.KeyPressEvent
import eos.moe.dragoncore.api.event.KeyReleaseEvent

import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.player.PlayerItemHeldEvent

object Normal {

    @SubscribeEvent
    fun press(e: KeyPressEvent) {
        val player = e.player
        val profile = TalbevelAPI.getTalbevelProfile(player)
        // Dead or sleeping players are ignored before the flag is touched.
        if (player.isDead || player.isSleeping) return
        if (e.key == "MOUSE_LEFT") {
            // The flag is set on every left press, even when the actions below are skipped;
            // Catapult clears it on a player whose attack is blocked.
            profile.normalAttack = true
            // Actions run while waitTime is in the future or when it is 0; once a nonzero waitTime
            // has passed, a press only sets the flag.
            if (System.currentTimeMillis() < profile.waitTime || profile.waitTime == 0L) {
                if (profile.isCooldown) return
                Listener.attackers.forEach {
                    // Entries with option.clicking are skipped here; return@forEach only moves on
                    // to the next entry.
                    if (it.value.option.clicking) return@forEach
                    if (toKetherBool(profile.player, it.value.option.condition)) {
                        runKetherFunction(profile.player, it.value.action)
                    }
                }
            }
        }
    }

    @SubscribeEvent
    fun release(e: KeyReleaseEvent) {
        val player = e.player
        val profile = TalbevelAPI.getTalbevelProfile(player)
        if (e.key == "MOUSE_LEFT") {
            profile.normalAttack = false
        }
    }

    /**
     * At LOWEST priority the cancel happens before listeners with higher priorities see the event.
     */
    @SubscribeEvent(EventPriority.LOWEST)
    fun onVanillaDamage(e: EntityDamageByEntityEvent) {
        if (e.damager !is Player) return
        if (!Lorder.cancelVanillaAttack) return
        if (e.cause == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
            e.isCancelled = true
            return
        }
        if (e.cause == EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK) {
            e.isCancelled = true
            return
        }
    }

    // 持有处理
    @SubscribeEvent
    fun onHeld(e: PlayerItemHeldEvent) {
        if (TalbevelAPI.getTalbevelProfile(e.player).cancelHeldEventWhenPlaying) e.isCancelled = true
    }

    @SubscribeEvent
    fun death(e: PlayerDeathEvent) {
        // Clears the flag on death, as release does.
        TalbevelAPI.getTalbevelProfile(e.entity).normalAttack = false
    }


}
