// Stand-in for TabooLib's newFile: a file under a folder, made with its parent folders when missing.
package com.github.Talbevel.taboolib.common.io

import java.io.File

fun newFile(file: File, path: String): File {
    val f = File(file, path)
    if (!f.exists()) f.parentFile.mkdirs().also { f.createNewFile() }
    return f
}
