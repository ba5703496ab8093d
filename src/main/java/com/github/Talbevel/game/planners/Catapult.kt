/*
 * Implements a timed parry. A key press opens a short window, and during it the next qualifying
 * hit from in front is cancelled and turned back on the attacker. Key input comes from the
 * hand-swap event, or from GermPlugin or DragonCore key events when either is enabled. All three
 * paths go through invoke, which checks the weapon lore and the profile cooldown before catapult
 * records the window's end time in catapultMap. catapulted reads that map on each damage event,
 * and every hit that reaches the window check removes the entry, so one window serves one hit.
 */
package com.github.talbevel.game.planners

import com.bh.planners.api.ContextAPI
import com.germ.germplugin.api.GermPacketAPI
import com.germ.germplugin.api.KeyType
import com.germ.germplugin.api.event.GermKeyDownEvent
import com.github.talbevel.api.event.player.PlayerCatapultEvents
import com.github.talbevel.game.planners.Basic.profile
import com.github.talbevel.game.planners.pojo.PlayerProfile
import com.github.talbevel.talbevel
import com.github.talbevel.taboolib.common.platform.event.EventPriority
import com.github.talbevel.taboolib.common.platform.event.OptionalEvent
import com.github.talbevel.taboolib.common.platform.event.SubscribeEvent
import com.github.talbevel.taboolib.common.platform.function.submitAsync
import com.github.talbevel.taboolib.platform.util.actionBar
import com.github.talbevel.taboolib.platform.util.getAttacker
import com.github.talbevel.taboolib.platform.util.hasLore

import eos.moe.dragoncore.api.CooldownAPI
import eos.moe.dragoncore.api.event.KeyPressEvent

import io.lumine.xikage.mythicmobs.MythicMobs
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.tan

import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.player.PlayerSwapHandItemsEvent

object Catapult {

    /**
     * 存储玩家振刀时间 单位毫秒
     */
    val catapultMap= ConcurrentHashMap<UUID,Long>()

    @SubscribeEvent
    fun f(e: PlayerSwapHandItemsEvent){
        if (!talbevel.config.getBoolean("开启振刀")){
            return
        }
        if (Bukkit.getPluginManager().isPluginEnabled("GermPlugin") || Bukkit.getPluginManager().isPluginEnabled("DragonCore")){
            e.isCancelled = true
            return
        }
        val player = e.player
        if (player.gameMode != GameMode.SURVIVAL){
            return
        }
        val skillmodPlayerData = profile[player.uniqueId]

        if (skillmodPlayerData?.skillmod == true){
            invoke(player, skillmodPlayerData)
        }
        e.isCancelled = true
    }


    /**
     * Bound by class name through OptionalEvent, so this listener needs no hard dependency on
     * GermPlugin. Only the F key, pressed by a player whose profile has skillmod set, reaches
     * invoke.
     */
    @SubscribeEvent(bind = "com.germ.germplugin.api.event.GermKeyDownEvent", ignoreCancelled = true)
    fun germStart (event: OptionalEvent){
        if (!talbevel.config.getBoolean("开启振刀")){
            return
        }
        val e = event.get<GermKeyDownEvent>()
        val key = e.keyType
        val player = e.player
        if (player.gameMode != GameMode.SURVIVAL){
            return
        }
        val playerData = profile[player.uniqueId]


        if (key != KeyType.KEY_F){
            return
        }
        if (playerData?.skillmod != true){
            return
        }
        invoke(player, playerData)
    }

    /**
     * Same gate as germStart, but for DragonCore, which reports the key as the string "F".
     */
    @SubscribeEvent(bind = "eos.moe.dragoncore.api.event.KeyPressEvent", ignoreCancelled = true)
    fun dragonStart (event: OptionalEvent){
        if (!talbevel.config.getBoolean("开启振刀")){
            return
        }
        val e = event.get<KeyPressEvent>()
        val key = e.key
        val player = e.player
        if (player.gameMode != GameMode.SURVIVAL){
            return
        }
        val playerData = profile[player.uniqueId]


        if (key != "F"){
            return
        }
        if (playerData?.skillmod != true){
            return
        }
        invoke(player, playerData)
    }



   /**
    * A false result from cooldown() is treated as ready. When ready, the "振刀" skill is cast, the
    * Pre event fires, the window opens and the cooldown restarts with "振刀冷却时间". Otherwise only an
    * optional action-bar hint is shown. The held weapon must carry the configured lore, which
    * defaults to "主武器".
    */
   fun invoke(player: Player, profile: PlayerProfile){
        val item = player.inventory.itemInMainHand
        if (!item.hasLore(talbevel.config.getString("振刀检测lore")?: "主武器")){
            if (talbevel.config.getBoolean("开启提示")){
                player.actionBar("§c弹反请使用武器")
            }
            return
        }
        if (!profile.cooldown()){
            ContextAPI.create(player, "振刀", 1)?.cast()
            PlayerCatapultEvents.Pre(player).call()
            catapult(player)
            profile.cooldownUpdate(talbevel.config.getLong("振刀冷却时间"))
        }else{
            if (talbevel.config.getBoolean("开启提示")){
                player.actionBar("§c请等待身法冷却")
            }
        }
    }

   fun catapult(player: Player) {
        submitAsync {
            // The window ends at now plus "振刀时间"; for example, a value of 300 closes it 300 ms
            // from now.
            catapultMap[player.uniqueId] = System.currentTimeMillis() + talbevel.config.getLong("振刀时间")
            if (Bukkit.getPluginManager().isPluginEnabled("GermPlugin")) {
                // GermPlugin takes ticks, so the millisecond setting is divided by 50: 1000 ms
                // becomes 20 ticks. DragonCore below takes the raw milliseconds.
                GermPacketAPI.setItemStackCooldown(player, player.inventory.itemInMainHand, talbevel.config.getInt("振刀冷却时间") / 50)
            }
            if (Bukkit.getPluginManager().isPluginEnabled("DragonCore")) {
                CooldownAPI.setPlayerCooldown(player, player.inventory.itemInMainHand, talbevel.config.getInt("振刀冷却时间"))
            }
        }
    }

    /**
     * LOWEST priority makes this run before higher-priority listeners, so the damage is already
     * cancelled when they see it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)//受到伤害
    fun catapulted(e: EntityDamageByEntityEvent){
        if (!talbevel.config.getBoolean("开启振刀")){
            return
        }
        if (e.isCancelled){
            return
        }
        // Hits under 1.0 damage neither trigger nor consume the window.
        if (e.damage < 1.0){
            return
        }
        val player = e.entity as? Player ?: return
        val damager = player
        val attacker = e.getAttacker()
        val skillmodPlayerData = profile[damager.uniqueId] ?: return
        val time = catapultMap[damager.uniqueId] ?: return
        val silence = talbevel.config.getLong("沉默攻击时间")
        // Any hit on a player who has an entry, open or stale, applies "沉默攻击时间" to the defender's
        // own cooldown before timing or direction is checked.
        skillmodPlayerData.cooldownUpdate(silence, true)

        // A hit inside the window from in front consumes it at once. The Post event can still veto
        // the effects, which leaves the entry removed and the damage untouched.
        if (System.currentTimeMillis() < time) {
            if (isforward(player.location, attacker?.location)){
                catapultMap.remove(damager.uniqueId)
                ContextAPI.create(damager, "振刀成功", 1)?.cast()
                if (attacker is Player){//玩家
                    val post = PlayerCatapultEvents.Post(damager, attacker)
                    post.call()
                    if (post.isCancelled){
                        return
                    }
                    val silence = talbevel.config.getLong("沉默时间")
                    ContextAPI.create(attacker, "被振刀", 1)?.cast()
                    // The attacker's profile cooldown is set to "沉默时间", and their client weapon is
                    // locked for the same span before the damage is cancelled.
                    profile[attacker.uniqueId]?.cooldownUpdate(silence, true)
                    itemCoolDown(attacker, damager, silence)
                    e.isCancelled = true
                    return
                }else if (attacker != null){//mm
                    val post = PlayerCatapultEvents.Post(damager, attacker)
                    post.call()
                    if (post.isCancelled){
                        return
                    }
                    // A non-player attacker gets a MythicMobs signal read from config key
                    // "mythicmobs" (default "catapult"), with the defender as its trigger.
                    if (Bukkit.getPluginManager().isPluginEnabled("MythicMobs")){
                        val activeMob = MythicMobs.inst().mobManager.getActiveMob(attacker.uniqueId).get()
                        val adapt = BukkitAdapter.adapt(damager)
                        activeMob.signalMob(adapt, talbevel.config.getString("mythicmobs","catapult")!!)
                    }
                    e.isCancelled = true
                    return
                }
            }
        }
        // Reached when the window has expired, the attacker is behind the player, or the attacker
        // has no location, so a mistimed or rear hit also uses up the window.
        catapultMap.remove(damager.uniqueId)
    }

    /**
     * 武器冷却
     */
    fun itemCoolDown(attacker: Player, damager: Player, silence: Long) {
        submitAsync {
            if (Bukkit.getPluginManager().isPluginEnabled("GermPlugin")) {//通知germ客户端为被闪避者上锁
                GermPacketAPI.sendLockPlayerMove(attacker, silence)
                // Converted from milliseconds to ticks, e.g. 2000 ms of silence becomes 40 ticks.
                GermPacketAPI.setItemStackCooldown(attacker, attacker.inventory.itemInMainHand, (silence / 50).toInt())
            }
            if (Bukkit.getPluginManager().isPluginEnabled("DragonCore")) {
                CooldownAPI.setPlayerCooldown(attacker, attacker.inventory.itemInMainHand, silence.toInt())
            }
        }
    }

    /**
     * @param loc1 玩家
     * @param loc2 是否朝向的目标
     * @return loc2 是否位于 loc1 朝向的一侧
     */
    fun isforward(loc1: Location, loc2: Location?): Boolean {
        val locA = loc1.clone()
        val locB = loc2?.clone()?:return false
        // Yaw is folded into -180..180, and only x and z are compared. The expression builds the
        // line through loc1 with slope tan(yaw), which is perpendicular to the facing direction.
        var yawA = locA.yaw.toDouble()
        if (yawA > 180) yawA -= 360.0 else if (yawA < -180) yawA += 360.0
        // In Minecraft, facing points toward +z when |yaw| < 90 and toward -z otherwise, so the
        // comparison flips here. Example: at yaw 0, a player at (0,0) and an attacker at (3,2)
        // give the line z=0, and 0 < 2 means the attacker is in front.
        return if (yawA > 90 || yawA < -90){
            locA.z + (tan(Math.toRadians(yawA)) * locB.x) - (tan(Math.toRadians(yawA)) * locA.x) > locB.z
        }else locA.z + (tan(Math.toRadians(yawA)) * locB.x) - (tan(Math.toRadians(yawA)) * locA.x) < locB.z
    }

}
