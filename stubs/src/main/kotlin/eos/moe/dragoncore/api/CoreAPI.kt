// Stand-in for DragonCore's API: registered client keys and item cooldowns (printed).
package eos.moe.dragoncore.api

import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import standin.Out
import java.util.concurrent.ConcurrentHashMap

object CoreAPI {
    val registered: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun registerKey(key: String) {
        registered += key
    }
}

object CooldownAPI {
    fun setPlayerCooldown(player: Player, item: ItemStack, time: Int) =
        Out.say("DragonCore", "${player.name} 的 ${item.type} 冷却 $time 毫秒")
}
