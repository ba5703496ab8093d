// Stand-in for DragonCore's PacketSender: player animations, printed.
package eos.moe.dragoncore.network

import org.bukkit.entity.Player
import standin.Out

object PacketSender {
    fun setPlayerAnimation(player: Player, animation: String) = Out.say("DragonCore", "${player.name} 播放动作 $animation")

    fun removePlayerAnimation(player: Player) = Out.say("DragonCore", "${player.name} 停止动作")
}
