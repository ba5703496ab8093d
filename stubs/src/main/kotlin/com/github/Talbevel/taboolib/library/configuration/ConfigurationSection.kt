// Stand-in for TabooLib's configuration section: YAML values under dotted paths.
package com.github.Talbevel.taboolib.library.configuration

interface ConfigurationSection {
    fun getString(path: String): String?

    fun getString(path: String, def: String?): String?

    fun getBoolean(path: String): Boolean

    fun getBoolean(path: String, def: Boolean): Boolean

    fun getInt(path: String, def: Int): Int

    fun getLong(path: String, def: Long): Long

    fun getConfigurationSection(path: String): ConfigurationSection?

    fun set(path: String, value: Any?)
}
