/*
 * Adds a Chemdah countable quest objective named "Talbevel DoubleJump" that advances each time a
 * PlayerDoubleJumpEvent fires.
 */
package com.github.talbevel.api.compat.chemdah

import com.github.talbevel.api.event.player.PlayerDoubleJumpEvent

import ink.ptms.chemdah.core.quest.objective.ObjectiveCountableI

object PlayerDoubleJump: ObjectiveCountableI<PlayerDoubleJumpEvent>() {
    override val name: String = "Talbevel DoubleJump"

    override val event: Class<PlayerDoubleJumpEvent> = PlayerDoubleJumpEvent::class.java

    override val isAsync: Boolean = true

    init {
        // The player carried by the event is the one whose quest progress advances.
        handler {
            it.player
        }
    }
}
