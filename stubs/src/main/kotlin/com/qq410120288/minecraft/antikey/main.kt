// Stand-in for AntiKey: stopping a player's movement, printed.
package com.qq410120288.minecraft.antikey

import org.bukkit.entity.Player
import standin.Out

object main {
    fun StopMove(player: Player, time: Long) = Out.say("AntiKey", "${player.name} 无法移动 $time 毫秒")
}
