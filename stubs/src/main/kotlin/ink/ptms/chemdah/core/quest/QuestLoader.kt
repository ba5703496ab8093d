// Stand-in for Chemdah's QuestLoader: registered objectives count, per player, each event whose task conditions hold.
package ink.ptms.chemdah.core.quest

import ink.ptms.chemdah.core.quest.objective.Objective
import org.bukkit.Bukkit
import org.bukkit.event.EventPriority
import standin.Out
import java.util.concurrent.ConcurrentHashMap

object QuestLoader {
    val tasks = ConcurrentHashMap<String, MutableMap<String, String>>()
    val counts = ConcurrentHashMap<String, Int>()

    fun setTask(objective: String, key: String, value: String) {
        tasks.getOrPut(objective) { ConcurrentHashMap() }[key] = value
    }

    fun register(objective: Objective<*>) =
        Bukkit.getPluginManager().registerEvent(objective.event, EventPriority.MONITOR, false) { e ->
            val player = objective.progress(e, tasks[objective.name].orEmpty()) ?: return@registerEvent
            val count = counts.merge("${objective.name} ${player.uniqueId}", 1, Int::plus)
            Out.say("Chemdah", "${player.name} ${objective.name} $count")
        }
}
