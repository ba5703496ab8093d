package com.github.Talbevel.taboolib.platform.util

import org.bukkit.Bukkit
import org.bukkit.entity.Entity
import org.bukkit.entity.Player

class SafeEntity<T : Entity>(private var entity: T) {

    fun get(): T {
        if (entity is Player) {
            // A Player held here goes invalid once it leaves, so it is looked up again by exact
            // name and kept as held while it is offline; other entities are returned as held.
            if (!entity.isValid) {
                entity = Bukkit.getPlayerExact(entity.name) as T? ?: return entity
            }
        }
        return entity
    }
}
