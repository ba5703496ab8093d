// Stand-in for TabooLib's lang module: texts of dataFolder/lang/zh_CN.yml with {0}, {1}... filled and colours applied.
package com.github.Talbevel.taboolib.module.lang

import com.github.Talbevel.taboolib.common.platform.ProxyCommandSender
import com.github.Talbevel.taboolib.common.platform.function.dataFolder
import com.github.Talbevel.taboolib.module.chat.colored
import com.github.Talbevel.taboolib.module.configuration.Configuration
import java.io.File

fun ProxyCommandSender.asLangText(node: String, vararg args: Any): String {
    // Rereads zh_CN.yml on every call, whatever the sender's locale, whereas TabooLib picks the
    // file for the sender's language.
    val value = Configuration.loadFromFile(File(dataFolder, "lang/zh_CN.yml")).get(node) ?: return "{$node}"
    val text = if (value is List<*>) value.joinToString("\n") else value.toString()
    return args.foldIndexed(text) { i, t, arg -> t.replace("{$i}", arg.toString()) }.colored()
}

fun ProxyCommandSender.sendLang(node: String, vararg args: Any) = asLangText(node, *args).lines().forEach { sendMessage(it) }
