// Stand-in for the Bukkit server API: the server state the plug-in reads (enabled plug-ins, players, mobs).
package org.bukkit

import org.bukkit.block.Block
import org.bukkit.command.ConsoleCommandSender
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.plugin.PluginManager
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.floor

object Bukkit {
    val enabled: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val players = ConcurrentHashMap<String, Player>()
    val mobs = ConcurrentHashMap<String, LivingEntity>()
    private val console = ConsoleCommandSender()
    private val pluginManager = PluginManager()

    @JvmStatic
    fun getConsoleSender(): ConsoleCommandSender = console

    /**
     * A copied list, unlike Bukkit's live view of online players.
     */
    @JvmStatic
    fun getOnlinePlayers(): Collection<Player> = players.values.toList()

    /**
     * Case-sensitive, unlike Bukkit's getPlayerExact, which ignores case.
     */
    @JvmStatic
    fun getPlayerExact(name: String): Player? = players[name]

    @JvmStatic
    fun getPlayer(uuid: UUID): Player? = players.values.firstOrNull { it.uniqueId == uuid }

    @JvmStatic
    fun getPluginManager(): PluginManager = pluginManager
}

enum class GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }

enum class Material { AIR, IRON_SWORD }

class Location(var x: Double, var y: Double, var z: Double, var yaw: Float = 0f) {
    val block: Block
        get() = Block(floor(x).toInt(), floor(y).toInt(), floor(z).toInt())

    fun clone() = Location(x, y, z, yaw)
}
