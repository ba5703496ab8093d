/*
 * Keeps each player's hook lock name in a YAML file named by the player's UUID under the data
 * folder's save directory, reloading the file on every read and write.
 */
package com.github.talbevel.storage

import com.github.Talbevel.taboolib.common.io.newFile
import com.github.Talbevel.taboolib.common.platform.function.dataFolder
import com.github.Talbevel.taboolib.module.configuration.Configuration
import org.bukkit.entity.Player

class StorageLocal:Storage {
    override fun getHookLockName(player: Player): String {
        val data = getData(player)
        // A fixed default name is returned when the file has no HookLockName key, for example
        // before any set call.
        return data.getString("HookLockName") ?: "钩锁"
    }

    override fun setHookLockName(player: Player, name: String) {
        val data = getData(player)
        data.set("HookLockName",name)
        data.saveToFile(newFile(dataFolder,"/save/${player.uniqueId}.yml"))
    }

    fun getData(player: Player):Configuration{
        return Configuration.loadFromFile(newFile(dataFolder,"/save/${player.uniqueId}.yml"))
    }
}
