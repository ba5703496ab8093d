// Stand-in for DragonCore's key events from the client mod.
package eos.moe.dragoncore.api.event

import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event

class KeyPressEvent(val player: Player, val key: String) : Event(), Cancellable {
    override var isCancelled = false
}

class KeyReleaseEvent(val player: Player, val key: String) : Event()
