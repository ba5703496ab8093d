/*
 * Turns two quick space presses by a survival player into profile.jump(), fed by key events from
 * two client-mod APIs. A grounded first press stores a deadline in doubleJumpMap. A second press
 * before that deadline clears the entry and jumps, while a later press restarts the window if
 * grounded or drops it if airborne. A separate listener can cancel fall damage.
 */
package com.github.talbevel.core.movement

import com.germ.germplugin.api.KeyType
import com.germ.germplugin.api.event.GermKeyDownEvent
import com.github.Talbevel.taboolib.common.platform.event.OptionalEvent
import com.github.Talbevel.taboolib.common.platform.event.SubscribeEvent
import com.github.Talbevel.taboolib.common.platform.function.submitAsync
import com.github.talbevel.api.TalbevelAPI
import com.github.talbevel.core.Lorder

import eos.moe.dragoncore.api.event.KeyPressEvent

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import org.bukkit.GameMode
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDamageEvent

object DoubleJump {
    // Time (ms) until which a second jump is accepted, per player
    val doubleJumpMap = ConcurrentHashMap<UUID, Long>()

    /**
     * The deadline is now plus Lorder.doubleJumpTime: a press at 1000 with a time of 400 accepts a
     * second press until 1400. The write runs on an async task.
     */
    fun jumpUpdate(player: Player) {
        submitAsync { doubleJumpMap[player.uniqueId] = System.currentTimeMillis() + Lorder.doubleJumpTime }
    }

    @SubscribeEvent(
        bind = "com.germ.germplugin.api.event.GermKeyDownEvent"
    )
    fun germ(event: OptionalEvent) {
        val e = event.get<GermKeyDownEvent>()
        val key = e.keyType
        val player = e.player
        val time = doubleJumpMap[player.uniqueId]
        if (enable) {
            if (player.gameMode != GameMode.SURVIVAL) return
            val profile = TalbevelAPI.getTalbevelProfile(player)
            // With no stored deadline, only a grounded press opens the window, and this branch
            // does not check skillmod or allowFlight.
            if (time == null) {
                if (e.player.isOnGround && key == KeyType.KEY_SPACE) {
                    jumpUpdate(e.player)
                }
            } else {
                if (key == KeyType.KEY_SPACE && profile.skillmod && !e.player.allowFlight) {
                    if (System.currentTimeMillis() < time) {
                        // Inside the window the entry is removed first, so a third quick press
                        // finds no deadline instead of jumping again.
                        doubleJumpMap.remove(player.uniqueId)
                        profile.jump()
                    } else {
                        if (e.player.isOnGround) {
                            jumpUpdate(e.player)
                        } else {
                            doubleJumpMap.remove(player.uniqueId)
                        }
                    }
                }
            }
        } else {
            // When disabled, grounded presses still record deadlines, but nothing ever reads them.
            if (key == KeyType.KEY_SPACE && e.player.isOnGround) {
                jumpUpdate(e.player)
            }
        }
    }

    @SubscribeEvent(
        bind = "eos.moe.dragoncore.api.event.KeyPressEvent"
    )
    fun dragon(event: OptionalEvent) {
        val e = event.get<KeyPressEvent>()
        val key = e.key
        val player = e.player
        val time = doubleJumpMap[player.uniqueId]
        if (enable) {
            if (player.gameMode != GameMode.SURVIVAL) return
            val profile = TalbevelAPI.getTalbevelProfile(player)
            // Unlike germ, skillmod and allowFlight are checked before the first press as well as
            // the second.
            if (key == "SPACE" && profile.skillmod && !e.player.allowFlight) {
                if (time == null) {
                    if (player.isOnGround) {
                        jumpUpdate(e.player)
                    }
                } else {
                    if (System.currentTimeMillis() < time) {
                        doubleJumpMap.remove(player.uniqueId)
                        profile.jump()
                    } else {
                        if (player.isOnGround) {
                            jumpUpdate(e.player)
                        } else {
                            doubleJumpMap.remove(player.uniqueId)
                        }
                    }
                }
            }
        } else {
            if (key == "SPACE" && player.isOnGround) {
                jumpUpdate(e.player)
            }
        }
    }

    @SubscribeEvent
    fun drop(e: EntityDamageEvent) {
        // Cancels fall damage for any entity, not just players, whatever the double jump flag is.
        if (e.cause == EntityDamageEvent.DamageCause.FALL) {
            if (Lorder.fallDamage) e.isCancelled = true
        }
    }

    /**
     * Read once at object initialisation, so the handlers do not see later changes to
     * Lorder.doubleJump.
     */
    private val enable = Lorder.doubleJump
}
