/*
 * Listens for MythicMobs mechanic loading so that skill lines naming hy-damaged get a
 * MythicMobDamaged built from that line and its config.
 */
package com.github.talbevel.api.compat.mythicmobs

import com.github.Talbevel.taboolib.common.platform.event.OptionalEvent
import com.github.Talbevel.taboolib.common.platform.event.SubscribeEvent

import io.lumine.xikage.mythicmobs.api.bukkit.events.MythicMechanicLoadEvent

object MythicMobsHOOK {

    /**
     * The event is bound by class name and arrives as an OptionalEvent, so its source is cast back
     * to the MythicMobs type.
     */
    @SubscribeEvent(bind = "io.lumine.xikage.mythicmobs.api.bukkit.events.MythicMechanicLoadEvent")
    fun e(e: OptionalEvent) {
        val event = e.source as MythicMechanicLoadEvent
        if (event.mechanicName.equals("hy-damaged", ignoreCase = true)) {
            event.register(MythicMobDamaged(event.container.configLine, event.config))
        }
    }
}
