// Stand-in for Chemdah's objectives: an event, the player it names, and simple conditions on the task's values.
package ink.ptms.chemdah.core.quest.objective

import ink.ptms.chemdah.core.Data
import org.bukkit.entity.Player

abstract class Objective<E : Any> {
    abstract val name: String
    abstract val event: Class<E>
    open val isAsync = false
    private var who: (E) -> Player? = { null }
    private val conditions = mutableMapOf<String, (Data, E) -> Boolean>()

    fun handler(handler: (E) -> Player?) {
        who = handler
    }

    fun addSimpleCondition(key: String, condition: (Data, E) -> Boolean) {
        conditions[key] = condition
    }

    @Suppress("UNCHECKED_CAST")
    fun progress(event: Any, task: Map<String, String>): Player? {
        val e = event as E
        return who(e)?.takeIf { conditions.all { (key, c) -> task[key]?.let { c(Data(it), e) } ?: true } }
    }
}

abstract class ObjectiveCountableI<E : Any> : Objective<E>()
