/*
 * Adds a Chemdah countable quest objective named "Talbevel Spurt" that advances each time a
 * PlayerSpurtEvent fires.
 */
package com.github.talbevel.api.compat.chemdah

import com.github.talbevel.api.event.player.PlayerSpurtEvent

import ink.ptms.chemdah.core.quest.objective.ObjectiveCountableI

object PlayerSpurt: ObjectiveCountableI<PlayerSpurtEvent>() {
    override val name: String = "Talbevel Spurt"

    override val event: Class<PlayerSpurtEvent> = PlayerSpurtEvent::class.java

    override val isAsync: Boolean = true

    init {
        // The player carried by the event is the one credited.
        handler {
            it.player
        }
    }
}
