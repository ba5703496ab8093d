// Stand-in for TabooLib's PlaceholderAPI expansion interface: the start class registers each object implementing it.
package com.github.Talbevel.taboolib.platform.compat

import org.bukkit.entity.Player

interface PlaceholderExpansion {
    val identifier: String

    fun onPlaceholderRequest(player: Player?, args: String): String
}
