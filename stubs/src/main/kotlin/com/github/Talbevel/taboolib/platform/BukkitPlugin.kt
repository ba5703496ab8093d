// Stand-in for TabooLib's Bukkit start class: scans the plug-in's classes, sets @Config fields and registers events, schedules, commands, Kether parsers and placeholders around the plug-in's steps.
package com.github.Talbevel.taboolib.platform

import com.github.Talbevel.taboolib.common.platform.Plugin
import com.github.Talbevel.taboolib.common.platform.Schedule
import com.github.Talbevel.taboolib.common.platform.command.CommandBody
import com.github.Talbevel.taboolib.common.platform.command.CommandComponent
import com.github.Talbevel.taboolib.common.platform.command.CommandHeader
import com.github.Talbevel.taboolib.common.platform.command.CommandRegistry
import com.github.Talbevel.taboolib.common.platform.event.OptionalEvent
import com.github.Talbevel.taboolib.common.platform.event.SubscribeEvent
import com.github.Talbevel.taboolib.common.platform.function.guard
import com.github.Talbevel.taboolib.common.platform.function.releaseResourceFile
import com.github.Talbevel.taboolib.module.configuration.Config
import com.github.Talbevel.taboolib.module.configuration.Configuration
import com.github.Talbevel.taboolib.module.kether.Kether
import com.github.Talbevel.taboolib.module.kether.KetherParser
import com.github.Talbevel.taboolib.platform.compat.PlaceholderExpansion
import me.clip.placeholderapi.PlaceholderAPI
import org.bukkit.Bukkit
import org.bukkit.plugin.java.JavaPlugin
import java.io.File
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.jar.JarFile
import org.bukkit.event.EventPriority as BukkitPriority

class BukkitPlugin : JavaPlugin() {
    @Volatile
    var stopped = false
    private var classes = emptyList<Class<*>>()
    private var plugin: Plugin? = null
    private val tasks = CopyOnWriteArrayList<Future<*>>()

    override fun onLoad() {
        instance = this
        if (stopped) return
        classes = classNames().mapNotNull { runCatching { Class.forName(it, false, classLoader) }.getOrNull() }
        each { c -> c.declaredFields.filter { it.isAnnotationPresent(Config::class.java) }.forEach { loadConfig(it) } }
        guard("加载插件") {
            plugin = classes.firstOrNull { Plugin::class.java.isAssignableFrom(it) && !Modifier.isAbstract(it.modifiers) }
                ?.let { instanceOf(it) as Plugin }
            plugin?.onLoad()
        }
    }

    override fun onEnable() {
        if (stopped) return
        guard("启用插件") { plugin?.onEnable() }
        each { c ->
            c.declaredMethods.forEach { m ->
                m.getAnnotation(SubscribeEvent::class.java)?.let { subscribe(c, m, it) }
                m.getAnnotation(KetherParser::class.java)?.let { a ->
                    val parser = m.apply { isAccessible = true }.invoke(target(c, m))
                    a.value.forEach { Kether.register(a.namespace, it, parser) }
                }
            }
            c.getAnnotation(CommandHeader::class.java)?.let { header ->
                val obj = instanceOf(c)
                CommandRegistry.register(header, c.declaredFields.filter { it.isAnnotationPresent(CommandBody::class.java) }
                    .map { it.isAccessible = true; it.name to it.get(obj) as CommandComponent })
            }
            if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI") && !c.isInterface &&
                PlaceholderExpansion::class.java.isAssignableFrom(c)
            ) {
                val expansion = instanceOf(c) as PlaceholderExpansion
                PlaceholderAPI.register(expansion.identifier) { p, a -> expansion.onPlaceholderRequest(p, a) }
            }
        }
        if (classLoader.getResource("lang/zh_CN.yml") != null) releaseResourceFile("lang/zh_CN.yml")
    }

    override fun onActive() {
        if (stopped) return
        each { c ->
            c.declaredMethods.forEach { m ->
                val s = m.getAnnotation(Schedule::class.java) ?: return@forEach
                val obj = target(c, m)
                val run = Runnable { guard("${c.simpleName}.${m.name}") { m.invoke(obj) } }
                // Runs each task on a pool thread, taking a tick as 50 ms, whereas TabooLib runs a
                // @Schedule that is not async on the server's main thread.
                tasks += if (s.period > 0) scheduler.scheduleAtFixedRate(run, s.delay * 50, s.period * 50, MILLISECONDS)
                else scheduler.schedule(run, s.delay * 50, MILLISECONDS)
            }
        }
        guard("激活插件") { plugin?.onActive() }
    }

    override fun onDisable() {
        guard("卸载插件") { plugin?.onDisable() }
        tasks.forEach { it.cancel(false) }
        tasks.clear()
        CommandRegistry.clear()
    }

    private fun classNames(): List<String> =
        (if (file.isDirectory) file.walk().map { it.relativeTo(file).path.replace(File.separatorChar, '/') }.toList()
        else JarFile(file).use { jar -> jar.entries().toList().map { it.name } })
            .filter { it.endsWith(".class") }.map { it.removeSuffix(".class").replace('/', '.') }.sorted()

    private fun each(block: (Class<*>) -> Unit) = classes.forEach { c -> guard("处理 ${c.name}") { block(c) } }

    private fun subscribe(c: Class<*>, m: Method, a: SubscribeEvent) {
        val type = if (a.bind.isEmpty()) m.parameterTypes[0]
        else runCatching { Class.forName(a.bind, true, classLoader) }.getOrNull() ?: return
        val obj = target(c, m)
        m.isAccessible = true
        Bukkit.getPluginManager().registerEvent(type, BukkitPriority.valueOf(a.priority.name), a.ignoreCancelled) {
            m.invoke(obj, if (a.bind.isEmpty()) it else OptionalEvent(it))
        }
    }

    private fun loadConfig(field: Field) {
        val a = field.getAnnotation(Config::class.java)
        val file = releaseResourceFile(a.value)
        val conf = Configuration.loadFromFile(file)
        if (a.migrate && merge(conf.data, classLoader.getResourceAsStream(a.value)!!.use { Configuration.read(it) })) conf.saveToFile(file)
        field.isAccessible = true
        field.set(if (Modifier.isStatic(field.modifiers)) null else instanceOf(field.declaringClass), conf)
        if (a.autoReload) {
            var stamp = "${file.lastModified()}:${file.length()}"
            tasks += scheduler.scheduleWithFixedDelay({
                guard("重载 ${a.value}") {
                    val now = "${file.lastModified()}:${file.length()}"
                    if (now != stamp) conf.reload().also { stamp = now }
                }
            }, 250, 250, MILLISECONDS)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun merge(into: MutableMap<String, Any?>, from: Map<String, Any?>): Boolean {
        var changed = false
        from.forEach { (k, v) ->
            val old = into[k]
            if (!into.containsKey(k)) changed = true.also { into[k] = v }
            else if (old is MutableMap<*, *> && v is Map<*, *>) changed = merge(old as MutableMap<String, Any?>, v as Map<String, Any?>) || changed
        }
        return changed
    }

    private fun target(c: Class<*>, m: Method): Any? = if (Modifier.isStatic(m.modifiers)) null else instanceOf(c)

    private fun instanceOf(c: Class<*>): Any? =
        if (c.name.endsWith("\$Companion")) c.declaringClass.getDeclaredField("Companion").apply { isAccessible = true }.get(null)
        else c.getDeclaredField("INSTANCE").get(null)

    companion object {
        lateinit var instance: BukkitPlugin
        private val scheduler = Executors.newScheduledThreadPool(2) { Thread(it, "taboolib-scheduler").apply { isDaemon = true } }
    }
}
