/*
 * Runs two asynchronous per-tick schedules over player profiles held by Listener and exposes
 * lookups for them. task expires timers on the profiles of online players whose UUID is in
 * Listener.loaded. attack fires every clicking attacker whose Kether condition passes, for
 * profiles in normal-attack mode. Both schedules mutate the same PlayerProfile objects the getter
 * returns.
 */
package com.github.talbevel.api

import com.github.Talbevel.taboolib.common.platform.Schedule
import com.github.talbevel.core.Listener
import com.github.talbevel.core.attackment.Attacker
import com.github.talbevel.core.kether.runKetherFunction
import com.github.talbevel.core.kether.toKetherBool
import com.github.talbevel.core.pojo.PlayerProfile
import eos.moe.dragoncore.network.PacketSender
import org.bukkit.Bukkit
import org.bukkit.entity.Player

object TalbevelAPI {


    // Expires cooldowns, wait times and damage states of loaded profiles every tick
    @Schedule(period = 1, async = true)
    fun task() {
        for (player in Bukkit.getOnlinePlayers()) {
            if (player.isProfileLoaded()) {
                player.talbevelProfile.run {
                    // Damage expiry is read once before the cooldown block, so a catapult ended in
                    // this tick is stopped with false when timeDamaged has passed, and with true
                    // otherwise.
                    val damaged = timeDamaged < System.currentTimeMillis() && timeDamaged != 0L
                    if (cooldown < System.currentTimeMillis() && cooldown != 0L) {
                        cooldown = 0L
                        stopAttack = false
                        if (catapult) {
                            catapult = false
                            if (damaged){
                                stopCatapult(false)
                            } else {
                                stopCatapult(true)
                            }
                        }
                        cancelHeldEventWhenPlaying = false
                    }
                    // A waitTime of 0 also counts as passed, so state is reset to 0 on every tick
                    // while no wait is set.
                    if (waitTime < System.currentTimeMillis()) {
                        waitTime = 0L
                        state = 0
                    }
                    if (damaged){
                        timeDamaged = 0
                        if (up != "none") PacketSender.setPlayerAnimation(this.player, up)
                    }
                }
            }
        }
    }

    @Schedule(period = 1, async = true)
    fun attack() {
        for ((_,p) in Listener.profile) {
            p.run {
                // A waitTime of 0 means no limit; otherwise clicking attacks run only until
                // waitTime is reached.
                if (normalAttack && (System.currentTimeMillis() < waitTime || waitTime == 0L) && !isCooldown){
                    Listener.attackers.forEach {
                        if (it.value.option.clicking && (toKetherBool(player, it.value.option.condition))){
                            runKetherFunction(player, it.value.action)
                        }
                    }
                }
            }
        }
    }

    val Player.talbevelProfile: PlayerProfile
        get() {
            // The non-null assertion throws when the map has no entry for this player; task checks
            // isProfileLoaded before reaching it.
            return Listener.profile[player?.uniqueId]!!
        }

    @JvmName("getProfile")
    fun getTalbevelProfile(player: Player): PlayerProfile = player.talbevelProfile

    fun Player.isProfileLoaded(): Boolean {
        return Listener.loaded.contains(uniqueId)
    }

    fun getAttacker(key: String): Attacker? {
        return Listener.attackers[key]
    }
}
