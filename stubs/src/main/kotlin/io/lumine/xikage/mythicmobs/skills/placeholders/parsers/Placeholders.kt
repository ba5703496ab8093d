// Stand-in for MythicMobs' placeholder values read from a skill line.
package io.lumine.xikage.mythicmobs.skills.placeholders.parsers

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity
import io.lumine.xikage.mythicmobs.skills.placeholders.PlaceholderMeta

class PlaceholderString(private val text: String) {
    fun get() = text
}

class PlaceholderDouble(private val value: Double) {
    fun get(meta: PlaceholderMeta, entity: AbstractEntity) = value
}
