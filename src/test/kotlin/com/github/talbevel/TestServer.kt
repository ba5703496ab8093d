package com.github.talbevel

import standin.Out
import standin.Server
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The stand-in server in-process on a temporary folder; config holds YAML lines written to config.yml before the start.
 */
class TestServer(vararg val plugins: String, config: String = "", val dir: File = Files.createTempDirectory("talbevel").toFile()) {
    val out = CopyOnWriteArrayList<String>()
    private var server = Server(dir, plugins.toList())

    init {
        Out.sink = { out += it }
        if (config.isNotEmpty()) File(dir, "plugins/Talbevel/config.yml").apply { parentFile.mkdirs() }.writeText(config)
        server.start(File("target/classes"))
    }

    /** Runs the lines and gives what was printed meanwhile. */
    fun run(vararg lines: String): List<String> {
        val from = out.size
        lines.forEach(server::line)
        return out.drop(from)
    }

    fun restart() {
        server.stop()
        server = Server(dir, plugins.toList())
        server.start(File("target/classes"))
    }

    fun stop() = server.stop()
}
