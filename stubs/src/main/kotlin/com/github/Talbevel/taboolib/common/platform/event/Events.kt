// Stand-in for TabooLib's event subscription: the annotation, its priorities and the wrapper for events of optional plug-ins.
package com.github.Talbevel.taboolib.common.platform.event

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class SubscribeEvent(
    val priority: EventPriority = EventPriority.NORMAL,
    val ignoreCancelled: Boolean = false,
    val bind: String = ""
)

enum class EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }

class OptionalEvent(val source: Any) {
    inline fun <reified T> get(): T = source as T
}
