package com.github.talbevel.util

import com.github.Talbevel.taboolib.common.platform.function.adaptPlayer
import com.github.Talbevel.taboolib.common.platform.function.dataFolder
import com.github.Talbevel.taboolib.common.platform.function.releaseResourceFile
import com.github.Talbevel.taboolib.module.lang.asLangText
import com.github.Talbevel.taboolib.module.lang.sendLang
import com.github.talbevel.core.Lorder
import java.io.File
import org.bukkit.entity.Player

/**
 * Releases the defaults only when the folder is not in the data folder yet, then hands on every file in it.
 */
fun files(path: String, defaults: List<String>, callback: (File) -> Unit) {
    val folder = File(dataFolder, path)
    if (!folder.exists()) {
        defaults.forEach { releaseResourceFile("$path/$it") }
    }
    folder.listFiles()?.filter { it.isFile }?.forEach(callback)
}

fun File.toYamlName(): String = name.removeSuffix(".yml")

/**
 * Sent only while 开启提示 is on: to chat when 提示类型 is normal, otherwise to the action bar.
 */
fun Player.sendSpecialLang(node: String, vararg args: Any) {
    if (!Lorder.mention) return
    val sender = adaptPlayer(this)
    if (Lorder.mentionType == "normal") {
        sender.sendLang(node, *args)
    } else {
        sender.sendActionBar(sender.asLangText(node, *args))
    }
}
