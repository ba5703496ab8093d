// Stand-in for MythicMobs' MythicMechanicLoadEvent: a skill line's mechanic, which a listener may register.
package io.lumine.xikage.mythicmobs.api.bukkit.events

import io.lumine.xikage.mythicmobs.io.MythicLineConfig
import io.lumine.xikage.mythicmobs.skills.SkillMechanic
import org.bukkit.event.Event

class MythicMechanicLoadEvent(val mechanicName: String, val container: Container, val config: MythicLineConfig) : Event() {
    class Container(val configLine: String)

    var mechanic: SkillMechanic? = null

    fun register(mechanic: SkillMechanic) {
        this.mechanic = mechanic
    }
}
