/*
 * Tracks space presses from two key-event sources and turns a second press, made before a stored
 * deadline set by an earlier grounded press, into a call to the player's profile jump(). Both
 * handlers share doubleJumpMap, and jumpUpdate fills it. A timely second press consumes the entry.
 * A late press restarts the window if the player is grounded and clears it if airborne. The germ
 * and dragon handlers follow the same steps and differ in how the key is read and where the
 * skillmod and allowFlight checks sit.
 */
package com.github.talbevel.game.planners

import com.germ.germplugin.api.KeyType
import com.germ.germplugin.api.event.GermKeyDownEvent
import com.github.talbevel.talbevel
import com.github.talbevel.taboolib.common.platform.event.OptionalEvent
import com.github.talbevel.taboolib.common.platform.event.SubscribeEvent
import com.github.talbevel.taboolib.common.platform.function.submitAsync
import eos.moe.dragoncore.api.event.KeyPressEvent
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.bukkit.GameMode
import org.bukkit.entity.Player

object DoubleJump {
    /**
     * Maps player UUID to the deadline in epoch milliseconds; it is concurrent because jumpUpdate
     * writes it from async tasks while the event handlers read it.
     */
    val doubleJumpMap: MutableMap<UUID, Long> = ConcurrentHashMap()

    // 记录本次跳跃后可触发二段跳的截止时间
    fun jumpUpdate(player: Player) {
        // The write runs on an async task, so a press handled right afterwards may still see the
        // old entry. For example, with the config value 300 and a press at t=1000, the stored
        // deadline is 1300.
        submitAsync {
            doubleJumpMap[player.uniqueId] = System.currentTimeMillis() + talbevel.config.getLong("跳跃检测时间")
        }
    }


    @SubscribeEvent(ignoreCancelled = true, bind = "com.germ.germplugin.api.event.GermKeyDownEvent")
    fun germ(event: OptionalEvent) {
        val e = event.source as GermKeyDownEvent
        val key = e.keyType
        val player = e.player
        val time = doubleJumpMap[player.uniqueId]
        if (talbevel.config.getBoolean("开启踏云")) {
            if (player.gameMode != GameMode.SURVIVAL) return
            val profile = Basic.profile[player.uniqueId]
            //第一次跳跃检测
            if (time == null) {
                if (e.player.isOnGround && key == KeyType.KEY_SPACE) {
                    //第一跳
                    jumpUpdate(e.player)
                }
            } else {
                if (key == KeyType.KEY_SPACE) {
                    //第二跳
                    if (profile!!.skillmod && !e.player.allowFlight) {
                        // A press before the deadline, for example at 1200 < 1300, removes the
                        // entry first so the next press starts over, then calls jump(). A press at
                        // 1400 while grounded renews the deadline to 1700; an airborne press just
                        // clears it.
                        if (System.currentTimeMillis() < time) {
                            doubleJumpMap.remove(player.uniqueId)
                            profile.jump()
                        } else {
                            //第三跳
                            if (e.player.isOnGround) {
                                jumpUpdate(e.player)
                            } else {
                                doubleJumpMap.remove(player.uniqueId)
                            }
                        }
                    }
                }
            }
        } else {
            // With the feature off, grounded presses still refresh the deadline but never reach
            // jump().
            if (key == KeyType.KEY_SPACE) {
                if (e.player.isOnGround) {
                    jumpUpdate(e.player)
                }
            }
        }
    }


    @SubscribeEvent(ignoreCancelled = true, bind = "eos.moe.dragoncore.api.event.KeyPressEvent")
    fun dragon(event: OptionalEvent) {
        val e = event.source as KeyPressEvent
        val key = e.key
        val player = e.player
        val time = doubleJumpMap[player.uniqueId]
        if (talbevel.config.getBoolean("开启踏云")) {
            if (player.gameMode != GameMode.SURVIVAL) return
            val profile = Basic.profile[player.uniqueId]
            if (key == "SPACE") {
                // Unlike germ, skillmod and allowFlight gate the first press here as well.
                if (profile!!.skillmod && !e.player.allowFlight) {
                    //第一次跳跃检测
                    if (time == null) {
                        if (player.isOnGround) {
                            jumpUpdate(e.player)
                        }
                    } else {
                        //第二跳
                        if (System.currentTimeMillis() < time) {
                            doubleJumpMap.remove(player.uniqueId)
                            profile.jump()
                        } else {
                            //第三跳
                            if (player.isOnGround) {
                                jumpUpdate(e.player)
                            } else {
                                doubleJumpMap.remove(player.uniqueId)
                            }
                        }
                    }
                }
            }
        } else {
            if (key == "SPACE") {
                if (player.isOnGround) {
                    jumpUpdate(e.player)
                }
            }
        }
    }
}
