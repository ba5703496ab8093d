/*
 * Adds a Chemdah countable quest objective named "Talbevel Catapult" that advances on each
 * PlayerCatapultEvents.Pre event.
 */
package com.github.talbevel.api.compat.chemdah

import com.github.talbevel.api.event.player.PlayerCatapultEvents

import ink.ptms.chemdah.core.quest.objective.ObjectiveCountableI

object PlayerCatapult: ObjectiveCountableI<PlayerCatapultEvents.Pre>() {
    override val name: String = "Talbevel Catapult"

    override val event: Class<PlayerCatapultEvents.Pre> = PlayerCatapultEvents.Pre::class.java

    override val isAsync: Boolean = true

    init {
        // Progress goes to the player that this lambda returns from the Pre event.
        handler {
            it.attacker
        }
    }
}
