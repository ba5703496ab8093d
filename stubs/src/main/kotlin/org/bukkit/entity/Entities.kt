// Stand-in for Bukkit's entities: a mob is a LivingEntity, a player is a LivingEntity that chats and sees titles.
package org.bukkit.entity

import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.command.CommandSender
import org.bukkit.inventory.PlayerInventory
import standin.Out
import java.util.UUID

open class Entity(open val name: String, var location: Location, val uniqueId: UUID) {
    /**
     * Always true, even once isDead is set; Bukkit's turns false when the entity dies or is
     * removed.
     */
    open val isValid: Boolean
        get() = true
}

open class LivingEntity(name: String, location: Location, uniqueId: UUID = UUID.randomUUID()) : Entity(name, location, uniqueId) {
    var health = 20.0
    var isDead = false
}

class Player(override val name: String) :
    LivingEntity(name, Location(0.0, 64.0, 0.0), UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray())), CommandSender {
    var gameMode = GameMode.SURVIVAL
    var isOnGround = true
    var allowFlight = false
    var foodLevel = 20
    var saturation = 5f
    var isSleeping = false
    val inventory = PlayerInventory()
    val permissions = mutableSetOf<String>()

    val player: Player?
        get() = Bukkit.getPlayer(uniqueId)

    override val isValid: Boolean
        get() = Bukkit.players[name] === this

    val isOnline: Boolean
        get() = Bukkit.players[name] === this

    override fun sendMessage(message: String?) = Out.say(name, message)

    override fun hasPermission(permission: String) = permission in permissions

    fun sendTitle(title: String?, subtitle: String?, fadeIn: Int, stay: Int, fadeOut: Int) =
        Out.say("$name 标题", "$title $subtitle")

    fun sendActionBar(message: String) = Out.say("$name 动作栏", message)
}
