/*
 * Adds a Chemdah countable quest objective named "Talbevel Roll" that advances each time a
 * PlayerRollEvent fires.
 */
package com.github.talbevel.api.compat.chemdah

import com.github.talbevel.api.event.player.PlayerRollEvent

import ink.ptms.chemdah.core.quest.objective.ObjectiveCountableI

object PlayerRoll: ObjectiveCountableI<PlayerRollEvent>() {
    override val name: String = "Talbevel Roll"

    override val event: Class<PlayerRollEvent> = PlayerRollEvent::class.java

    override val isAsync: Boolean = true

    init {
        // The player carried by the event is the one credited.
        handler {
            it.player
        }
    }
}
