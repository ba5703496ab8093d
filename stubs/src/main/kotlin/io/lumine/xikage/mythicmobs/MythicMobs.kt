// Stand-in for MythicMobs (4.x): the one instance, its active mobs, and a mob casting a skill line at a player.
package io.lumine.xikage.mythicmobs

import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter
import io.lumine.xikage.mythicmobs.api.bukkit.events.MythicMechanicLoadEvent
import io.lumine.xikage.mythicmobs.io.MythicLineConfig
import io.lumine.xikage.mythicmobs.mobs.MobManager
import io.lumine.xikage.mythicmobs.skills.ITargetedEntitySkill
import io.lumine.xikage.mythicmobs.skills.SkillMetadata
import org.bukkit.Bukkit
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import standin.Out

object MythicMobs {
    val mobManager = MobManager()

    fun inst() = this

    fun cast(caster: LivingEntity, target: Player, line: String) {
        Out.say("MythicMobs", "${caster.name} 对 ${target.name} 释放 $line")
        val config = MythicLineConfig(line)
        val event = MythicMechanicLoadEvent(config.key, MythicMechanicLoadEvent.Container(line), config)
        Bukkit.getPluginManager().callEvent(event)
        val mechanic = event.mechanic as? ITargetedEntitySkill ?: return
        mechanic.castAtEntity(SkillMetadata(mobManager.getActiveMob(caster.uniqueId).get()), BukkitAdapter.adapt(target))
    }
}
