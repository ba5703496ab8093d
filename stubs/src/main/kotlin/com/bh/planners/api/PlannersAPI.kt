// Stand-in for Planners' API: registered skills, per-player profiles (job, running scripts) and casting.
package com.bh.planners.api

import com.bh.planners.api.event.PlayerCastSkillEvents
import com.bh.planners.taboolib.module.kether.ScriptContext
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import standin.Out
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class Job(val name: String)

class PlannerProfile(val player: Player) {
    var job: Job? = null
    val runningScripts = ConcurrentHashMap<UUID, ScriptContext>()
}

class Context(val player: Player, val skill: String, val level: Int) {
    fun cast() {
        Out.say("Planners", "${player.name} 释放 $skill")
        PlannersAPI.getPlannersProfile(player).runningScripts[UUID.randomUUID()] = ScriptContext(player, skill)
    }
}

object ContextAPI {
    fun create(player: Player, skill: String, level: Int) = if (skill in PlannersAPI.skills) Context(player, skill, level) else null
}

object PlannersAPI {
    val skills: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val profiles = ConcurrentHashMap<UUID, PlannerProfile>()

    fun regSkill(file: File) {
        skills += file.name.removeSuffix(".yml")
    }

    fun getPlannersProfile(player: Player) = profiles.getOrPut(player.uniqueId) { PlannerProfile(player) }

    fun directCast(player: Player, skill: String, level: Int) {
        ContextAPI.create(player, skill, level)?.cast()
    }

    fun castByPlayer(player: Player, skill: String) {
        val pre = PlayerCastSkillEvents.Pre(player, skill)
        Bukkit.getPluginManager().callEvent(pre)
        if (!pre.isCancelled) directCast(player, skill, 1)
    }
}
