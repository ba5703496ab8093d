// Stand-in for GermPlugin's API: registered client keys, resource sources and packets, each printed.
package com.germ.germplugin.api

import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import standin.Out
import java.util.concurrent.ConcurrentHashMap

enum class KeyType { KEY_R, KEY_V, KEY_SPACE, KEY_LCONTROL }

enum class HudMessageType { LEFT1 }

enum class RootType { BEND }

object GermKeyAPI {
    val registered: MutableSet<KeyType> = ConcurrentHashMap.newKeySet()

    fun registerKey(keyType: KeyType) {
        registered += keyType
    }
}

object GermSrcManager {
    fun getGermSrcManager() = this

    fun registerSrc(config: YamlConfiguration, type: RootType, name: String) = Out.say("GermPlugin", "注册 $type $name")
}

object GermPacketAPI {
    fun sendHudMessage(player: Player, type: HudMessageType, text: String) = Out.say("${player.name} HUD", text)

    fun setItemStackCooldown(player: Player, item: ItemStack, ticks: Int) =
        Out.say("GermPlugin", "${player.name} 的 ${item.type} 冷却 $ticks 刻")

    fun sendLockPlayerMove(player: Player, time: Long) = Out.say("GermPlugin", "${player.name} 锁定移动 $time 毫秒")
}
