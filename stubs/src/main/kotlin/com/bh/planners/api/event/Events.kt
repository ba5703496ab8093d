// Stand-in for Planners' player events: a player's own cast (cancellable) and a silence.
package com.bh.planners.api.event

import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event

class PlayerCastSkillEvents {
    class Pre(val player: Player, val skill: String) : Event(), Cancellable {
        override var isCancelled = false
    }
}

class PlayerSilenceEvent(val player: Player, val silence: Long) : Event()
