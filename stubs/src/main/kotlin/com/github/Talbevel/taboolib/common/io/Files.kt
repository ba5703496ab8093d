// Stand-in for TabooLib's newFile: a file under a folder, made with its parent folders when missing.
package com.github.Talbevel.taboolib.common.io

import java.io.File

fun newFile(file: File, path: String, create: Boolean = true, folder: Boolean = false): File {
    val f = File(file, path)
    if (create && !f.exists()) {
        if (folder) f.mkdirs() else f.parentFile.mkdirs().also { f.createNewFile() }
    }
    return f
}
