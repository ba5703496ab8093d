package com.github.talbevel.api.compat.mythicmobs

import com.github.Talbevel.taboolib.common.platform.event.OptionalEvent
import com.github.Talbevel.taboolib.common.platform.event.SubscribeEvent

import io.lumine.xikage.mythicmobs.api.bukkit.events.MythicMechanicLoadEvent
import io.lumine.xikage.mythicmobs.io.MythicLineConfig

object MythicMobsHOOK {

    /**
     * Binding by class name keeps the MythicMobs class from loading while that plugin is absent.
     */
    @SubscribeEvent(bind = "io.lumine.xikage.mythicmobs.api.bukkit.events.MythicMechanicLoadEvent")
    fun e(e: OptionalEvent) {
        val event = e.source as MythicMechanicLoadEvent
        val mechanicName: String = event.mechanicName
        // The name match ignores case. Each occurrence registers its own instance, built from that
        // line's config.
        if (mechanicName.equals("hy-damaged", ignoreCase = true)) {
            val configLine: String = event.container.configLine
            val config: MythicLineConfig = event.config
            event.register(MythicMobDamaged(configLine, config))
        }
    }
}
