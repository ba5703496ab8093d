// Stand-in for Bukkit's YamlConfiguration: a YAML file read into its top-level values.
package org.bukkit.configuration.file

import org.yaml.snakeyaml.Yaml
import java.io.File

class YamlConfiguration(val values: Map<String, Any?>) {

    companion object {
        @JvmStatic
        fun loadConfiguration(file: File): YamlConfiguration =
            YamlConfiguration(file.reader(Charsets.UTF_8).use { Yaml().load<Map<String, Any?>>(it) } ?: emptyMap())
    }
}
