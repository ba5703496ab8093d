// Stand-in for TabooLib's plug-in entry object and its @Schedule annotation.
package com.github.Talbevel.taboolib.common.platform

abstract class Plugin {
    open fun onLoad() {}

    open fun onEnable() {}

    open fun onActive() {}

    open fun onDisable() {}
}

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Schedule(val delay: Long = 0, val period: Long = 0, val async: Boolean = false)
