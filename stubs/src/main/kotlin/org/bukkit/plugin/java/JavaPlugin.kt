// Stand-in for Bukkit's JavaPlugin: the stand-in server sets its name, jar or classes folder and data folder, then runs its steps.
package org.bukkit.plugin.java

import java.io.File

abstract class JavaPlugin {
    lateinit var name: String
    lateinit var file: File
    lateinit var dataFolder: File
    lateinit var classLoader: ClassLoader

    open fun onLoad() {}

    open fun onEnable() {}

    /** Called by the stand-in server once every plug-in is enabled, as a server's first tick. */
    open fun onActive() {}

    open fun onDisable() {}
}
