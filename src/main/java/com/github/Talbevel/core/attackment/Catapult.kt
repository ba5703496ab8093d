/*
 * Handles a parry: right-click listeners run configured catapult scripts, and block and invoke
 * check the player before opening a timed window stored in catapultMap. While that window is open,
 * physical damage from an attacker in front of the player is cancelled. The player then gets a
 * second of superArmor, which damaged uses to cancel MythicMobs damage, and the attacker is
 * silenced or signalled. A hit that lands after the window closes or from behind removes the
 * entry. Item cooldown displays go through Germ and DragonCore when Lorder enables them.
 */
package com.github.talbevel.core.attackment

import com.bh.planners.api.ContextAPI
import com.bh.planners.api.event.proxy.ProxyDamageEvent
import com.bh.planners.core.kether.game.damage.DamageType
import com.germ.germplugin.api.GermPacketAPI
import com.github.Talbevel.taboolib.common.platform.event.EventPriority
import com.github.Talbevel.taboolib.common.platform.event.SubscribeEvent
import com.github.Talbevel.taboolib.common.platform.function.submitAsync
import com.github.Talbevel.taboolib.platform.util.attacker
import com.github.Talbevel.taboolib.platform.util.hasLore
import com.github.talbevel.api.TalbevelAPI
import com.github.talbevel.api.event.player.PlayerCatapultEvents
import com.github.talbevel.api.event.player.PlayerMythicMobsDamagedEvent
import com.github.talbevel.core.Listener
import com.github.talbevel.core.Lorder
import com.github.talbevel.core.kether.runKetherFunction
import com.github.talbevel.core.kether.toKetherBool
import com.github.talbevel.core.pojo.PlayerProfile
import com.github.talbevel.util.sendSpecialLang

import eos.moe.dragoncore.api.CooldownAPI

import io.lumine.xikage.mythicmobs.MythicMobs
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter

import java.lang.System.currentTimeMillis
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.tan

import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.event.block.Action
import org.bukkit.event.player.PlayerInteractAtEntityEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.inventory.EquipmentSlot

object Catapult {

    /**
     * Read once when the object is initialized, so the listeners keep the value Lorder.catapult
     * had at that moment.
     */
    private val enable = Lorder.catapult

    /**
     * Maps a player's UUID to the epoch millisecond at which the parry window closes; it is
     * written inside submitAsync tasks and read by catapulted.
     */
    val catapultMap = ConcurrentHashMap<UUID, Long>()

    /**
     * Checked once at load; catapulted only signals the attacking mob when this is true.
     */
    private val mythicMobs = Bukkit.getPluginManager().isPluginEnabled("MythicMobs")
    private val mythicMobsAPI = MythicMobs.inst()

    @SubscribeEvent
    fun block1(e: PlayerInteractEvent) {
        if (!enable) return
        // Only main-hand clicks with an item count, so the off-hand event of the same click does
        // not run the scripts a second time.
        if (e.hasItem() && e.hand == EquipmentSlot.HAND) {
            if (e.action == Action.RIGHT_CLICK_AIR) {
                // Every attacker entry whose Kether condition holds for the player runs its
                // catapult script, so one click can fire several.
                Listener.attackers.forEach {
                    if (toKetherBool(e.player, it.value.option.condition)) {
                        runKetherFunction(e.player, it.value.catapult)
                    }
                }
            }
        }
    }

    @SubscribeEvent
    fun block2(e: PlayerInteractAtEntityEvent) {
        if (!enable) return
        if (e.hand == EquipmentSlot.HAND) {
            // Only right-clicks on an active MythicMobs mob trigger the scripts; other entities
            // are ignored.
            if (mythicMobsAPI.mobManager.getActiveMob(e.rightClicked.uniqueId).isPresent) {
                Listener.attackers.forEach {
                    if (toKetherBool(e.player, it.value.option.condition)) {
                        runKetherFunction(e.player, it.value.catapult)
                    }
                }
            }
        }
    }

    fun block(player: Player, name: String) {
        // When Listener.baffle.hasNext rejects the player's name, the call does nothing.
        if (Listener.baffle.hasNext(player.name)) {
            if (player.gameMode != GameMode.SURVIVAL) {
                return
            }
            // Returns while the player has no registered profile yet.
            val profile = Listener.profile[player.uniqueId] ?: return
            if (!profile.skillmod) return
            invoke(player, profile,name)
        }
    }

    fun invoke(player: Player,profile: PlayerProfile,name: String) {
        val itemStack = player.inventory.itemInMainHand
        if (!itemStack.hasLore(Lorder.lore)) {
            player.sendSpecialLang("验证lore", Lorder.lore)
            return
        }
        if (profile.isCooldown) {
            // Remaining cooldown in whole seconds by integer division, e.g. 2500 ms left gives
            // "2".
            val cooldown = ((profile.cooldown - currentTimeMillis()) / 1000).toString()
            player.sendSpecialLang("身法冷却", cooldown)
            return
        }
        // Order: skill cast by name, then the Pre event, then opening the window, then restarting
        // the profile cooldown with catapultCooldown.
        ContextAPI.create(player, name, 1)?.cast()
        PlayerCatapultEvents.Pre(player).call()
        catapult(player)
        profile.cooldownUpdate(Lorder.catapultCooldown)
    }

    /**
     * still picks the window length: false uses catapultCheckTime and shows catapultCooldown on
     * the item; true, used after a successful block, uses catapultStillTime for both. The map
     * write runs in an async task, so the window may open after this call returns.
     */
    fun catapult(player: Player,still: Boolean = false) {
        submitAsync {
            if (still) {
                catapultMap[player.uniqueId] = currentTimeMillis() + Lorder.catapultStillTime
                itemCooldown(player,Lorder.catapultStillTime)
            } else {
                catapultMap[player.uniqueId] = currentTimeMillis() + Lorder.catapultCheckTime
                itemCooldown(player,Lorder.catapultCooldown)
            }
        }
    }

    fun itemCooldown(player: Player, cooldown: Long) {
        if (!Lorder.itemCooldown) return
        if (Lorder.germ) {
            // Germ takes ticks, so milliseconds are divided by 50, e.g. 1000 ms becomes 20 ticks;
            // DragonCore below takes milliseconds as is.
            GermPacketAPI.setItemStackCooldown(player, player.inventory.itemInMainHand, (cooldown / 50).toInt())
        }
        if (Lorder.dragon) {
            CooldownAPI.setPlayerCooldown(player, player.inventory.itemInMainHand, cooldown.toInt())
        }
    }

    @SubscribeEvent
    fun damaged(e: PlayerMythicMobsDamagedEvent) {
        // superArmor holds an epoch millisecond; until then damage from MythicMobs is cancelled.
        // catapulted sets it one second ahead on a successful block.
        if (currentTimeMillis() < TalbevelAPI.getTalbevelProfile(e.player).superArmor) {
            e.isCancelled = true
        }
    }

    @SubscribeEvent(priority = EventPriority.MONITOR)
    fun catapulted(e: ProxyDamageEvent) {
        if (!enable) return
        if (e.type != DamageType.PHYSICS) return
        val player = e.entity as? Player ?: return
        val attacker = e.event?.attacker ?: return
        val profile = TalbevelAPI.getTalbevelProfile(player)
        val time = catapultMap[player.uniqueId] ?: return

        // Every such hit silences the player for catapultSilence, whether or not the block
        // succeeds.
        profile.cooldownUpdate(Lorder.catapultSilence, true)

        // The block succeeds only while the window is still open and the attacker stands in front
        // of the player.
        if (System.currentTimeMillis() < time) {
            if (isforward(player.location,attacker.location)) {
                ContextAPI.create(player, "振刀成功", 1)?.cast()
                profile.superArmor = System.currentTimeMillis() + 1000
                profile.cooldownUpdate(Lorder.catapultRefresh, false, true, false)
                if (attacker is Player) {
                    val success = PlayerCatapultEvents.Success(player, attacker)
                    success.call()
                    // If a listener cancels Success, the method returns without cancelling the
                    // damage and leaves the map entry in place.
                    if (success.isCancelled) return
                    TalbevelAPI.getTalbevelProfile(attacker).normalAttack = false
                    ContextAPI.create(attacker, "被振刀", 1)?.cast()
                    TalbevelAPI.getTalbevelProfile(attacker).cooldownUpdate(Lorder.catapultSilence, true)
                    itemCoolDown(attacker,player,Lorder.catapultSilence)
                    e.isCancelled = true
                } else {
                    val success = PlayerCatapultEvents.Success(player, attacker)
                    success.call()
                    if (success.isCancelled) return
                    if (mythicMobs) mythicMobsAPI.mobManager.getActiveMob(attacker.uniqueId).get().signalMob(BukkitAdapter.adapt(player), Lorder.catapultSignal)
                    e.isCancelled = true
                }
                PlayerCatapultEvents.Still(player, attacker).call()
                // A successful block reopens the window for catapultStillTime, so further hits
                // from the front can be blocked too.
                catapult(player,true)
                return
            }
        }
        // A late hit or a hit from behind clears the entry, so later hits are ignored until the
        // window is opened again.
        catapultMap.remove(player.uniqueId)
    }

    /**
     * For silence ms, locks attacker's movement and shows attacker a cooldown on the item in its
     * own main hand.
     */
    fun itemCoolDown(attacker: Player, damager: Player, silence: Long) {
        submitAsync {
            if (Lorder.germ) {
                GermPacketAPI.sendLockPlayerMove(attacker, silence)
                GermPacketAPI.setItemStackCooldown(attacker, attacker.inventory.itemInMainHand, (silence / 50).toInt())
            }
            if (Lorder.dragon) {
                CooldownAPI.setPlayerCooldown(attacker,attacker.inventory.itemInMainHand,silence.toInt())
            }
        }
    }

    /**
     * Tests whether loc2 is in front of loc1's facing. Yaw is shifted by one 360 step into [-180,
     * 180]. The x-z line through loc1 perpendicular to the facing, z = p.z + tan(yaw)·(x − p.x),
     * splits the plane: for yaw within ±90 the front side has larger z, otherwise smaller.
     * Example: yaw 0 gives the line z = p.z, so a target at p.z + 3 is in front. A null loc2 gives
     * false.
     */
    fun isforward(loc1: Location, loc2: Location?): Boolean {
        val p = loc1.clone()
        val t = loc2?.clone() ?: return false
        var angle = p.yaw.toDouble()
        angle = if (angle > 180) {
            angle - 360
        } else if (angle < -180) {
            angle + 360
        } else {
            angle
        }
        return if (angle > 90 || angle < -90) {
            p.z + tan(Math.toRadians(angle)) * t.x - tan(Math.toRadians(angle)) * p.x > t.z
        } else {
            p.z + tan(Math.toRadians(angle)) * t.x - tan(Math.toRadians(angle)) * p.x < t.z
        }
    }
}
