/*
 * Adds a MythicMobs targeted mechanic that acts only on player targets, where it fires
 * PlayerMythicMobsDamagedEvent. If that event's call returns true, it puts the player's Talbevel
 * profile on cooldown and ends every Planners script the player is running. When the play option
 * is on, it also plays a DragonCore hit animation. Each option is read from the skill line, with
 * the default given in its getter.
 */
package com.github.talbevel.api.compat.mythicmobs

import com.bh.planners.api.PlannersAPI
import com.bh.planners.taboolib.module.kether.ScriptContext
import com.github.talbevel.api.TalbevelAPI
import com.github.talbevel.api.event.player.PlayerMythicMobsDamagedEvent

import eos.moe.dragoncore.network.PacketSender

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity
import io.lumine.xikage.mythicmobs.io.MythicLineConfig
import io.lumine.xikage.mythicmobs.skills.ITargetedEntitySkill
import io.lumine.xikage.mythicmobs.skills.SkillMetadata
import io.lumine.xikage.mythicmobs.skills.mechanics.ThrowMechanic
import io.lumine.xikage.mythicmobs.skills.placeholders.parsers.PlaceholderDouble
import io.lumine.xikage.mythicmobs.skills.placeholders.parsers.PlaceholderString

import org.bukkit.Bukkit
import org.bukkit.entity.Player

class MythicMobDamaged(line: String, mlc: MythicLineConfig) : ThrowMechanic(line, mlc), ITargetedEntitySkill {

    val animation: PlaceholderString = mlc.getPlaceholderString(arrayOf("a","animation"), "受击远",arrayOf())
    val up: PlaceholderString = mlc.getPlaceholderString(arrayOf("at","up"), "none",arrayOf())
    val play: Boolean = mlc.getBoolean(arrayOf("p","play"), true)
    /**
     * Both durations are in ticks. With the default of 20 for each, the profile cooldown is
     * (20+20)*50 = 2000 ms, and the animation gets 20*50 = 1000 ms.
     */
    val time: PlaceholderDouble =
        mlc.getPlaceholderDouble(arrayOf("c", "cooldown"), 20.0, arrayOf())
    val uptime: PlaceholderDouble =
        mlc.getPlaceholderDouble(arrayOf("uc", "ucooldown"), 20.0, arrayOf())

    override fun castAtEntity(data: SkillMetadata, target: AbstractEntity): Boolean{
        // Dead or zero-health targets, or a caster already in a damage skill, make the cast report
        // false.
        if(target.isDead || data.caster.isUsingDamageSkill || target.isLiving && target.health <= 0.0) {
            return  false
        }
        if(target.isPlayer){
            val uuid =  target.asPlayer().uniqueId
            // The non-null assertion throws if no online player has this UUID.
            val player = Bukkit.getPlayer(uuid)!!
            val event = PlayerMythicMobsDamagedEvent(player)
            if (event.call()) {
                val cool = time.get(data, target)
                val uc = uptime.get(data, target)
                // cooldowns are in ticks, converted to milliseconds
                TalbevelAPI.getTalbevelProfile(player).cooldownUpdate(((cool+uc) * 50).toLong(), true)
                // Each running script is ended through the service that owns it.
                PlannersAPI.getPlannersProfile(player).runningScripts.values.forEach {
                    val script = it as ScriptContext
                    script.service.terminateQuest(script) }
                if (play) {
                    // Only the cooldown value sets the animation time, so uptime lengthens the
                    // profile cooldown alone.
                    doAnimation(player, (cool * 50).toLong())
                }
            }
        }
        // Non-player targets and a call that returns false still count as a successful cast.
        return  true
    }
    /**
     * Removes any current animation before setting the new one, then has the profile hold the
     * damaged state for time milliseconds, passing the up value, whose default is none.
     */
    private fun doAnimation(player: Player, time: Long) {
        PacketSender.removePlayerAnimation(player)
        PacketSender.setPlayerAnimation(player, animation.get())
        TalbevelAPI.getTalbevelProfile(player).stopDamaged(time,up.get())
    }
}
