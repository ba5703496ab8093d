// Stand-in for PlaceholderAPI: the registry of expansions behind the stand-in server's `papi` line.
package me.clip.placeholderapi

import org.bukkit.entity.Player
import java.util.concurrent.ConcurrentHashMap

object PlaceholderAPI {
    private val expansions = ConcurrentHashMap<String, (Player?, String) -> String>()

    fun register(identifier: String, request: (Player?, String) -> String) {
        expansions[identifier.lowercase()] = request
    }

    fun setPlaceholders(player: Player?, text: String): String =
        Regex("%([^%_]+)_([^%]+)%").replace(text) {
            expansions[it.groupValues[1].lowercase()]?.invoke(player, it.groupValues[2]) ?: it.value
        }
}
