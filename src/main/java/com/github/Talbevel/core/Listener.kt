/*
 * Keeps per-player profile state and reacts to Bukkit, key-press and skill events around it.
 * Joining builds a profile in an async task and records it in profile and loaded, while quitting
 * clears that player from these maps, from the catapult and double-jump maps and from the baffle.
 * Interact and key-press handlers cancel input while the profile's stopAttack is set, and when
 * enabled the R key toggles skillmod for survival players, gated per name by the baffle. Silence
 * events feed the profile's cooldown update, and skill casts are cancelled while profile.cooldown
 * lies in the future.
 */
package com.github.talbevel.core

import com.bh.planners.api.event.PlayerCastSkillEvents
import com.bh.planners.api.event.PlayerSilenceEvent
import com.germ.germplugin.api.GermPacketAPI
import com.germ.germplugin.api.HudMessageType
import com.germ.germplugin.api.KeyType
import com.germ.germplugin.api.event.GermKeyDownEvent
import com.github.Talbevel.taboolib.common.platform.event.OptionalEvent
import com.github.Talbevel.taboolib.common.platform.event.SubscribeEvent
import com.github.Talbevel.taboolib.common.platform.function.submitAsync
import com.github.Talbevel.taboolib.common5.Baffle
import com.github.Talbevel.taboolib.platform.util.title
import com.github.talbevel.api.TalbevelAPI
import com.github.talbevel.core.attackment.Attacker
import com.github.talbevel.core.attackment.Catapult
import com.github.talbevel.core.movement.DoubleJump
import com.github.talbevel.core.pojo.PlayerProfile
import eos.moe.dragoncore.api.event.KeyPressEvent
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.bukkit.GameMode
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent

object Listener {

    /**
     * A 100 ms gate keyed by player name; both toggle handlers check this same instance under the
     * same key.
     */
    val baffle = Baffle.of(100, TimeUnit.MILLISECONDS)

    /**
     * Written from join's async task and read from the event handlers, so it needs a thread-safe
     * map.
     */
    val profile = ConcurrentHashMap<UUID, PlayerProfile>()
    /**
     * UUIDs whose profile has been stored: join adds the UUID after the profile entry, and leave
     * removes it before the profile.
     */
    val loaded = CopyOnWriteArrayList<UUID>()
    val attackers = ConcurrentHashMap<String, Attacker>()

    /**
     * A val read once when the object is initialised, so later changes to Lorder.enable are not
     * seen by these handlers.
     */
    private val enable = Lorder.enable

    @SubscribeEvent
    fun join(e: PlayerJoinEvent) {
        // The profile is stored only after this task runs, so the player can briefly have no entry
        // after joining; a player who has already left gets none.
        submitAsync {
            if (!e.player.isOnline) return@submitAsync
            val profile = PlayerProfile(e.player)
            // When enabled every new profile starts with skillmod on; otherwise Lorder.default
            // supplies the starting value.
            if (enable) {
                profile.skillmod = true
            }else {
                profile.skillmod = Lorder.default
            }
            Listener.profile[e.player.uniqueId] = profile
            loaded.add(e.player.uniqueId)
        }
    }

    @SubscribeEvent
    fun leave(e: PlayerQuitEvent) {
        val player = e.player
        // Clears every per-UUID entry held here and in the catapult and double-jump maps, plus the
        // baffle entry keyed by name, so a rejoin starts from scratch.
        loaded.remove(player.uniqueId)
        profile.remove(player.uniqueId)
        Catapult.catapultMap.remove(player.uniqueId)
        DoubleJump.doubleJumpMap.remove(player.uniqueId)
        baffle.reset(player.name)
    }

    @SubscribeEvent
    fun e(e: PlayerInteractEvent) {
        // Reads the map directly, so a player without a profile yields null and the interaction is
        // not cancelled.
        if (profile[e.player.uniqueId]?.stopAttack == true) {
            e.isCancelled = true
        }
    }

    @SubscribeEvent(bind = "com.germ.germplugin.api.event.GermKeyDownEvent")
    fun germ1(event: OptionalEvent) {
        // The bound event arrives wrapped, and its source is cast back to the Germ key event.
        val e = event.source as GermKeyDownEvent
        // Blocks every key while stopAttack is set, separately from the skillmod toggle handled by
        // germ2.
        if (TalbevelAPI.getTalbevelProfile(e.player).stopAttack) {
            e.isCancelled = true
        }
    }

    @SubscribeEvent(bind = "com.germ.germplugin.api.event.GermKeyDownEvent")
    fun germ2(event: OptionalEvent) {
        if (enable) {
            val e = event.source as GermKeyDownEvent
            val key = e.keyType
            val player = e.player
            // The baffle is consulted for every key, before the game-mode and R-key checks.
            if (!baffle.hasNext(player.name)) {
                return
            }
            if (player.gameMode != GameMode.SURVIVAL) {
                return
            }
            val profile = TalbevelAPI.getTalbevelProfile(e.player)
            // Example: skillmod false and R pressed gives a HUD message with title1 and skillmod
            // true; a later press gives title2 and false.
            if (key == KeyType.KEY_R) {
                if (!profile.skillmod) {
                    GermPacketAPI.sendHudMessage(player, HudMessageType.LEFT1, Lorder.title1)
                    profile.skillmod = true
                }else {
                    GermPacketAPI.sendHudMessage(player, HudMessageType.LEFT1, Lorder.title2)
                    profile.skillmod = false
                }
            }
        }
    }


    @SubscribeEvent(bind = "eos.moe.dragoncore.api.event.KeyPressEvent")
    fun dragon1(event: OptionalEvent) {
        // Same blocking rule as germ1, applied to Dragon key presses.
        val e = event.source as KeyPressEvent
        if (TalbevelAPI.getTalbevelProfile(e.player).stopAttack) {
            e.isCancelled = true
        }
    }

    @SubscribeEvent(bind = "eos.moe.dragoncore.api.event.KeyPressEvent")
    fun dragon2(event: OptionalEvent) {
        if (enable) {
            val e = event.source as KeyPressEvent
            val key = e.key
            val player = e.player
            if (!baffle.hasNext(player.name)) {
                return
            }
            if (player.gameMode != GameMode.SURVIVAL) {
                return
            }
            val profile = TalbevelAPI.getTalbevelProfile(e.player)
            // Same toggle as germ2, but Dragon reports keys as strings, and the message is shown
            // as the subtitle under an empty title with 10, 20 and 10 tick timings.
            if (key == "R") {
                if (!profile.skillmod) {
                    profile.skillmod = true
                    player.title("", Lorder.title1, 10,20,10)
                }else {
                    profile.skillmod = false
                    player.title("", Lorder.title2, 10,20,10)
                }
            }
        }
    }

    @SubscribeEvent
    fun silence(e: PlayerSilenceEvent) {
        val profile = TalbevelAPI.getTalbevelProfile(e.player)
        // Passes the silence value to the profile; cast below rejects skills by comparing
        // profile.cooldown with the clock.
        profile.cooldownUpdate(e.silence)
    }

    @SubscribeEvent
    fun cast(e: PlayerCastSkillEvents.Pre) {
        val profile = TalbevelAPI.getTalbevelProfile(e.player)
        // Strict comparison in epoch milliseconds: with cooldown 1500 ms ahead the cast is
        // cancelled, and once the clock reaches cooldown it goes through.
        if (profile.cooldown > System.currentTimeMillis()) {
            e.isCancelled = true
        }
    }
}
