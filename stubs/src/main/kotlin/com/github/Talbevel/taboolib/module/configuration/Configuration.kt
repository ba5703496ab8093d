// Stand-in for TabooLib's configuration module: the @Config annotation and a YAML Configuration with dotted paths.
package com.github.Talbevel.taboolib.module.configuration

import com.github.Talbevel.taboolib.library.configuration.ConfigurationSection
import org.yaml.snakeyaml.DumperOptions
import org.yaml.snakeyaml.Yaml
import java.io.File
import java.io.InputStream

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Config(val value: String = "config.yml", val migrate: Boolean = false, val autoReload: Boolean = false)

class Configuration(@Volatile var data: MutableMap<String, Any?> = LinkedHashMap(), val file: File? = null) : ConfigurationSection {

    fun get(path: String): Any? =
        path.split('.').fold(data as Any?) { node, key -> (node as? Map<*, *>)?.get(key) }

    override fun getString(path: String): String? = get(path)?.toString()

    override fun getString(path: String, def: String?): String? = getString(path) ?: def

    override fun getBoolean(path: String) = getBoolean(path, false)

    override fun getBoolean(path: String, def: Boolean) = get(path)?.toString()?.toBooleanStrictOrNull() ?: def

    override fun getInt(path: String, def: Int) = (get(path) as? Number)?.toInt() ?: def

    override fun getLong(path: String, def: Long) = (get(path) as? Number)?.toLong() ?: def

    @Suppress("UNCHECKED_CAST")
    override fun getConfigurationSection(path: String): Configuration? =
        (get(path) as? MutableMap<String, Any?>)?.let { Configuration(it, file) }

    @Suppress("UNCHECKED_CAST")
    override fun set(path: String, value: Any?) {
        val keys = path.split('.')
        var node = data
        for (key in keys.dropLast(1)) node = node.getOrPut(key) { LinkedHashMap<String, Any?>() } as MutableMap<String, Any?>
        if (value == null) node.remove(keys.last()) else node[keys.last()] = if (value is Configuration) value.data else value
    }

    fun saveToFile(file: File) {
        file.writeText(Yaml(DumperOptions().apply {
            defaultFlowStyle = DumperOptions.FlowStyle.BLOCK
            isAllowUnicode = true
        }).dump(data), Charsets.UTF_8)
    }

    fun reload() {
        data = read(file!!)
    }

    companion object {
        fun loadFromFile(file: File) = Configuration(read(file), file)

        fun read(file: File) = if (file.exists()) file.inputStream().use { read(it) } else LinkedHashMap()

        fun read(input: InputStream): MutableMap<String, Any?> =
            Yaml().load<MutableMap<String, Any?>>(input.reader(Charsets.UTF_8)) ?: LinkedHashMap()
    }
}
