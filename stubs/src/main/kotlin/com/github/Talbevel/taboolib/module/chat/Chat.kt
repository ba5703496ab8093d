// Stand-in for TabooLib's chat module: & colour codes turned into §.
package com.github.Talbevel.taboolib.module.chat

private val codes = Regex("&([0-9a-fk-orx])", RegexOption.IGNORE_CASE)

fun String.colored(): String = codes.replace(this, "§$1")
