/*
 * Nests four proxy event types: Pre and Post carry only a player, while Still and Success also
 * carry a living entity.
 */
package com.github.talbevel.api.event.player

import com.github.Talbevel.taboolib.platform.type.BukkitProxyEvent
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player

class PlayerCatapultEvents {

    class Pre(val attacker: Player,): BukkitProxyEvent()

    class Still(val damager: Player, val attacker: LivingEntity,): BukkitProxyEvent()

    class Success(val damager: Player, val attacker: LivingEntity,): BukkitProxyEvent()

    class Post(val damager: Player, ): BukkitProxyEvent()

}
