// The stand-in server (the host's part): loads the plug-in as a server does and turns typed lines into players' actions.
package standin

import com.bh.planners.Planners
import com.bh.planners.api.PlannersAPI
import com.bh.planners.api.Job
import com.bh.planners.api.event.PlayerSilenceEvent
import com.germ.germplugin.api.GermKeyAPI
import com.germ.germplugin.api.KeyType
import com.germ.germplugin.api.event.GermKeyDownEvent
import com.github.Talbevel.taboolib.common.platform.command.CommandRegistry
import com.github.Talbevel.taboolib.common.platform.function.awaitAsync
import eos.moe.dragoncore.api.CoreAPI
import eos.moe.dragoncore.api.event.KeyPressEvent
import eos.moe.dragoncore.api.event.KeyReleaseEvent
import ink.ptms.chemdah.core.quest.QuestLoader
import io.lumine.xikage.mythicmobs.MythicMobs
import me.clip.placeholderapi.PlaceholderAPI
import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.block.Action
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityDamageEvent.DamageCause
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.player.PlayerInteractAtEntityEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerItemHeldEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml
import java.io.File
import java.net.URLClassLoader
import kotlin.system.exitProcess

class Server(private val workDir: File, private val plugins: List<String>) {

    private lateinit var plugin: JavaPlugin

    /** Loads the plug-in from its jar or classes folder and runs its load, enable and active steps. */
    fun start(jar: File) {
        Bukkit.players.clear()
        Bukkit.mobs.clear()
        Bukkit.getPluginManager().clear()
        Bukkit.enabled.clear()
        Bukkit.enabled += plugins
        if ("Planners" in plugins) Planners.enable()
        val loader = URLClassLoader(arrayOf(jar.toURI().toURL()), javaClass.classLoader)
        val description = loader.findResource("plugin.yml").openStream().use { Yaml().load<Map<String, Any>>(it) }
        plugin = loader.loadClass(description["main"].toString()).getDeclaredConstructor().newInstance() as JavaPlugin
        plugin.name = description["name"].toString()
        plugin.file = jar
        plugin.dataFolder = File(workDir, "plugins/${plugin.name}")
        plugin.classLoader = loader
        plugin.onLoad()
        plugin.onEnable()
        // Added only after onEnable, so during onEnable isPluginEnabled gives false for this
        // plug-in's own name, while Bukkit marks a plug-in enabled before calling onEnable.
        Bukkit.enabled += plugin.name
        plugin.onActive()
        awaitAsync()
    }

    fun stop() {
        plugin.onDisable()
        // Removed after onDisable and without dropping its listeners; Bukkit marks a plug-in
        // disabled first and unregisters its listeners.
        Bukkit.enabled -= plugin.name
    }

    fun line(text: String) {
        val args = text.trim().split(Regex("\\s+"))
        try {
            handle(text.trim(), args)
        } catch (t: Throwable) {
            Out.say("服务器", "处理 '$text' 时出错: $t")
        }
        awaitAsync()
    }

    private fun call(event: Event) = Bukkit.getPluginManager().callEvent(event)

    private fun player(name: String) = Bukkit.getPlayerExact(name) ?: error("找不到玩家 $name")

    private fun entity(name: String): LivingEntity = Bukkit.getPlayerExact(name) ?: Bukkit.mobs[name] ?: error("找不到实体 $name")

    private fun <T> cancellable(text: String, event: T) where T : Event, T : Cancellable {
        call(event)
        if (event.isCancelled) Out.say("服务器", "$text: 已取消")
    }

    private fun damage(event: EntityDamageEvent) {
        call(event)
        // Only reports: the entity's health is never lowered, whereas a server applies damage that
        // is not cancelled.
        val result = if (event.isCancelled) "已取消" else "${event.damage} 点伤害"
        Out.say("服务器", "${event.entity.name} 受到 ${event.cause}: $result")
    }

    private fun handle(text: String, args: List<String>) {
        val rest = text.substringAfter(' ', "").substringAfter(' ', "")
        when (args[0]) {
            "join" -> Player(args[1]).also { Bukkit.players[it.name] = it; call(PlayerJoinEvent(it)) }
            "quit" -> player(args[1]).also { call(PlayerQuitEvent(it)); Bukkit.players.remove(it.name) }
            "key" -> {
                val player = player(args[1])
                if (Bukkit.enabled.contains("DragonCore") && args[2] in CoreAPI.registered) cancellable(text, KeyPressEvent(player, args[2]))
                val type = KeyType.values().firstOrNull { it.name == "KEY_" + args[2] }
                if (Bukkit.enabled.contains("GermPlugin") && type != null && type in GermKeyAPI.registered) cancellable(text, GermKeyDownEvent(player, type))
            }
            "release" -> if (Bukkit.enabled.contains("DragonCore")) call(KeyReleaseEvent(player(args[1]), args[2]))
            "item" -> player(args[1]).inventory.itemInMainHand =
                if (args.size > 2) ItemStack(Material.IRON_SWORD, args.drop(2)) else ItemStack(Material.AIR)
            "click" -> player(args[1]).also {
                cancellable(text, PlayerInteractEvent(it, Action.RIGHT_CLICK_AIR, it.inventory.itemInMainHand, EquipmentSlot.HAND))
            }
            "spawn" -> {
                val location = if (args.size > 4) Location(args[2].toDouble(), args[3].toDouble(), args[4].toDouble()) else Location(0.0, 64.0, 0.0)
                val mob = LivingEntity(args[1], location)
                // Every spawned mob also becomes a MythicMobs active mob, even when MythicMobs is
                // not among the enabled plug-ins.
                Bukkit.mobs[mob.name] = mob
                MythicMobs.inst().mobManager.register(mob)
            }
            "clickmob" -> call(PlayerInteractAtEntityEvent(player(args[1]), entity(args[2]), EquipmentSlot.HAND))
            "tp" -> entity(args[1]).location =
                Location(args[2].toDouble(), args[3].toDouble(), args[4].toDouble(), args.getOrNull(5)?.toFloat() ?: 0f)
            "set" -> {
                val player = player(args[1])
                when (args[2]) {
                    "ground" -> player.isOnGround = args[3].toBoolean()
                    "flight" -> player.allowFlight = args[3].toBoolean()
                    "gamemode" -> player.gameMode = GameMode.valueOf(args[3].uppercase())
                    "food" -> player.foodLevel = args[3].toInt()
                    "saturation" -> player.saturation = args[3].toFloat()
                    else -> error("未知属性 ${args[2]}")
                }
            }
            "hit" -> damage(EntityDamageByEntityEvent(entity(args[1]), entity(args[2]), DamageCause.ENTITY_ATTACK, args.getOrNull(3)?.toDouble() ?: 1.0))
            "fall" -> damage(EntityDamageEvent(player(args[1]), DamageCause.FALL, 1.0))
            "hold" -> {
                val player = player(args[1])
                val event = PlayerItemHeldEvent(player, player.inventory.heldItemSlot, args[2].toInt())
                call(event)
                if (!event.isCancelled) player.inventory.heldItemSlot = event.newSlot
                Out.say("服务器", "${player.name} 切换到格子 ${player.inventory.heldItemSlot}" + if (event.isCancelled) ": 已取消" else "")
            }
            "die" -> player(args[1]).also { it.isDead = true; call(PlayerDeathEvent(it)) }
            "mm" -> MythicMobs.inst().cast(entity(args[1]), player(args[2]), text.split(Regex("\\s+"), 4)[3])
            "job" -> PlannersAPI.getPlannersProfile(player(args[1])).job = Job(args[2])
            "cast" -> PlannersAPI.castByPlayer(player(args[1]), args[2])
            "silence" -> call(PlayerSilenceEvent(player(args[1]), args[2].toLong()))
            "papi" -> Out.say("PlaceholderAPI", PlaceholderAPI.setPlaceholders(player(args[1]), rest))
            "task" -> {
                val body = text.substringAfter(' ').trim()
                val name = if (body.startsWith("\"")) body.substring(1).substringBefore('"') else body.substringBefore(' ').replace('_', ' ')
                val (key, value) = body.removePrefix(if (body.startsWith("\"")) "\"$name\"" else body.substringBefore(' ')).trim().split(Regex("\\s+"), 2)
                QuestLoader.setTask(name, key, value)
            }
            "wait" -> Thread.sleep(args[1].toLong())
            else -> if (!CommandRegistry.dispatch(Bukkit.getConsoleSender(), text)) Out.say("服务器", "未知命令: $text")
        }
    }
}

/** Arguments: the plug-in's jar, then the names of the other plug-ins that are enabled. */
fun main(args: Array<String>) {
    val server = Server(File("."), args.drop(1))
    server.start(File(args[0]))
    while (true) {
        val line = readLine() ?: break
        if (line.trim() == "stop") break
        if (line.isNotBlank()) server.line(line)
    }
    server.stop()
    exitProcess(0)
}
