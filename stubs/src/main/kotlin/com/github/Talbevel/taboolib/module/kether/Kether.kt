// Stand-in for TabooLib's Kether registry and parsing: registered action parsers, the token reader and the parser DSL.
package com.github.Talbevel.taboolib.module.kether

import com.github.Talbevel.taboolib.library.kether.ParsedAction
import com.github.Talbevel.taboolib.library.kether.QuestContext
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

object Kether {
    private val parsers = ConcurrentHashMap<String, ScriptActionParser>()

    fun register(namespace: String, name: String, parser: Any) {
        parsers["$namespace:$name"] = parser as ScriptActionParser
    }

    fun find(namespaces: List<String>, name: String) = namespaces.firstNotNullOfOrNull { parsers["$it:$name"] }

    fun parse(source: String, namespaces: List<String>): List<ScriptAction<*>> {
        // Tokens split only on whitespace, with a double-quoted run kept whole, so braces reach
        // the parsers as plain tokens, whereas Kether's own reader reads them as a block.
        val reader = QuestReader(tokenize(source), namespaces)
        val actions = ArrayList<ScriptAction<*>>()
        while (reader.hasNext()) {
            val token = reader.nextToken()
            val parser = find(namespaces, token) ?: error("unknown action '$token' in: $source")
            actions += parser.block(reader)
        }
        return actions
    }

    // A token and whether it was quoted.
    private fun tokenize(source: String): List<Pair<String, Boolean>> =
        Regex("\"([^\"]*)\"|\\S+").findAll(source).map { m ->
            m.groups[1]?.let { it.value to true } ?: (m.value to false)
        }.toList()
}

abstract class ScriptAction<T> {
    abstract fun run(frame: QuestContext.Frame): CompletableFuture<T>
}

class ScriptActionParser(val block: (QuestReader) -> ScriptAction<*>)

fun scriptParser(block: (QuestReader) -> ScriptAction<*>) = ScriptActionParser(block)

class QuestReader(private val tokens: List<Pair<String, Boolean>>, private val namespaces: List<String>) {
    private var index = 0

    fun hasNext() = index < tokens.size

    fun nextToken(): String = (tokens.getOrNull(index++) ?: error("unexpected end of script")).first

    fun nextInt(): Int = nextToken().let { it.toIntOrNull() ?: error("'$it' is not an integer") }

    fun nextParsedAction(): ParsedAction<*> {
        val (text, quoted) = tokens.getOrNull(index) ?: error("unexpected end of script")
        index++
        val parser = if (quoted) null else Kether.find(namespaces, text)
        if (parser != null) return ParsedAction(parser.block(this))
        val value: Any = if (quoted) text else text.toLongOrNull() ?: text.toDoubleOrNull() ?: text
        return ParsedAction(object : ScriptAction<Any>() {
            override fun run(frame: QuestContext.Frame) = CompletableFuture.completedFuture(value)
        })
    }
}

class SwitchCases {
    val cases = HashMap<String, () -> ScriptAction<*>>()

    fun case(name: String, block: () -> ScriptAction<*>) {
        cases[name] = block
    }
}

fun QuestReader.switch(block: SwitchCases.() -> Unit): ScriptAction<*> {
    val cases = SwitchCases().apply(block).cases
    val token = nextToken()
    return (cases[token] ?: error("expected one of ${cases.keys}, got '$token'"))()
}
