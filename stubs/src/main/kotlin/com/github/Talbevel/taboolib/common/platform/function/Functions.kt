// Stand-in for TabooLib's platform functions: console output, async tasks, resource release and the data folder.
package com.github.Talbevel.taboolib.common.platform.function

import com.github.Talbevel.taboolib.platform.BukkitPlugin
import org.bukkit.Bukkit
import standin.Out
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.Executors

private val async = Executors.newSingleThreadExecutor { Thread(it, "taboolib-async").apply { isDaemon = true } }

val dataFolder: File
    get() = BukkitPlugin.instance.dataFolder

fun disablePlugin() {
    BukkitPlugin.instance.stopped = true
}

fun info(message: Any?) = Bukkit.getConsoleSender().sendMessage(message.toString())

/**
 * Sends warnings to the console as plain text, just like info, whereas TabooLib logs them through
 * the plugin logger at warning level.
 */
fun warning(message: Any?) = Bukkit.getConsoleSender().sendMessage(message.toString())

fun submitAsync(task: () -> Unit) {
    async.execute { guard("异步任务", task) }
}

fun awaitAsync() {
    async.submit {}.get()
}

fun releaseResourceFile(path: String): File {
    val file = File(dataFolder, path)
    if (!file.exists()) {
        val res = BukkitPlugin.instance.classLoader.getResourceAsStream(path.removePrefix("/")) ?: error("找不到资源文件 $path")
        file.parentFile.mkdirs()
        res.use { input -> file.outputStream().use { input.copyTo(it) } }
    }
    return file
}

internal fun guard(what: String, block: () -> Unit) {
    try {
        block()
    } catch (t: Throwable) {
        Out.say("服务器", "$what 时出错: ${if (t is InvocationTargetException) t.targetException else t}")
    }
}
