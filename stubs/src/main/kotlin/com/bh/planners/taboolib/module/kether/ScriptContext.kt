// Stand-in for Planners' relocated kether ScriptContext: a cast skill kept running until its service terminates it.
package com.bh.planners.taboolib.module.kether

import com.bh.planners.api.PlannersAPI
import com.bh.planners.taboolib.library.kether.QuestContext
import org.bukkit.entity.Player
import standin.Out

class ScriptContext(val player: Player, val skill: String) : QuestContext {
    val service = ScriptService
}

object ScriptService {
    fun terminateQuest(context: QuestContext) {
        val script = context as ScriptContext
        if (PlannersAPI.getPlannersProfile(script.player).runningScripts.values.remove(script)) {
            Out.say("Planners", "${script.player.name} 终止 ${script.skill}")
        }
    }
}
