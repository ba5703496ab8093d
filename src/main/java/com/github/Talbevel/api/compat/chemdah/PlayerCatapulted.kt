/*
 * Adds a Chemdah countable quest objective named "Talbevel Catapulted" that advances on
 * PlayerCatapultEvents.Success events.
 */
package com.github.talbevel.api.compat.chemdah

import com.github.talbevel.api.event.player.PlayerCatapultEvents

import ink.ptms.chemdah.core.Data
import ink.ptms.chemdah.core.quest.objective.ObjectiveCountableI

object PlayerCatapulted: ObjectiveCountableI<PlayerCatapultEvents.Success>() {
    override val name: String = "Talbevel Catapulted"

    override val event: Class<PlayerCatapultEvents.Success> = PlayerCatapultEvents.Success::class.java

    override val isAsync: Boolean = true

    init {
        // Progress goes to the damager player of the Success event.
        handler {
            it.damager
        }
        // Quest data under this key limits progress to one catapulting player, because the
        // configured text must equal that player's name exactly, case included.
        addSimpleCondition("attacker") { data: Data, it: PlayerCatapultEvents.Success ->
            data.toString() == it.attacker.name
        }
    }
}
