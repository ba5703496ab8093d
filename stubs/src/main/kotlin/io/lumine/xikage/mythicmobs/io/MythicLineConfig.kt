// Stand-in for MythicMobs' MythicLineConfig: a skill line `name{k=v;k2=v2}`; each getter takes the first given key the line sets.
package io.lumine.xikage.mythicmobs.io

import io.lumine.xikage.mythicmobs.skills.placeholders.parsers.PlaceholderDouble
import io.lumine.xikage.mythicmobs.skills.placeholders.parsers.PlaceholderString

class MythicLineConfig(val line: String) {
    val key = line.substringBefore('{').trim()
    private val values = line.substringAfter('{', "").substringBeforeLast('}').split(';')
        .filter { '=' in it }.associate { it.substringBefore('=').trim() to it.substringAfter('=').trim() }

    private fun find(keys: Array<String>) = keys.firstNotNullOfOrNull { values[it] }

    fun getBoolean(keys: Array<String>, def: Boolean) = find(keys)?.toBoolean() ?: def

    fun getPlaceholderString(keys: Array<String>, def: String, more: Array<String>) = PlaceholderString(find(keys + more) ?: def)

    fun getPlaceholderDouble(keys: Array<String>, def: Double, more: Array<String>) =
        PlaceholderDouble(find(keys + more)?.toDouble() ?: def)
}
