/*
 * Defines a field-less event type built on the Bukkit proxy event base.
 */
package com.github.talbevel.api.event

import com.github.Talbevel.taboolib.platform.type.BukkitProxyEvent

class PluginReloadEvent: BukkitProxyEvent()
