/*
 * Builds an attacker from a configuration section: the "__option__" subsection becomes an Option,
 * and the "condition", "action" and "catapult" scripts keep only lines whose trimmed text does not
 * start with '#'.
 */
package com.github.talbevel.core.attackment

import com.github.Talbevel.taboolib.library.configuration.ConfigurationSection

class Attacker(val key: String, val config: ConfigurationSection) {

    class Option(root: ConfigurationSection) {

        val condition: String
        val cancelHeldEventWhenPlaying: Boolean
        val clicking: Boolean

        init {
            // For example, "a\n  # note\nb" becomes "a\nb"; a missing key throws at construction.
            condition = root.getString("condition")!!
                .split("\n").filterNot {
                    it.trim().startsWith('#')
                }.joinToString("\n")
            cancelHeldEventWhenPlaying = root.getBoolean("cancelHeldEventWhenPlaying")
            clicking = root.getBoolean("clicking")
        }
    }

    val option: Option
    val action: String
    val catapult: String

    init {
        // Throws if "__option__" is not a subsection.
        option = Option(config.getConfigurationSection("__option__")!!)
        action = config.getString("action")!!
            .split("\n").filterNot {
                it.trim().startsWith('#')
            }.joinToString("\n")
        catapult =
            config.getString("catapult")!!
                .split("\n").filterNot {
                    it.trim().startsWith('#')
                }.joinToString("\n")
    }
}
