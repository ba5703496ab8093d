// Stand-in for GermPlugin's key-down event from the client mod.
package com.germ.germplugin.api.event

import com.germ.germplugin.api.KeyType
import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event

class GermKeyDownEvent(val player: Player, val keyType: KeyType) : Event(), Cancellable {
    override var isCancelled = false
}
