// Stand-in for TabooLib's Kether library core: the context a script runs in, its frame, and a parsed action.
package com.github.Talbevel.taboolib.library.kether

import com.github.Talbevel.taboolib.module.kether.ScriptAction

open class QuestContext {
    class Frame(val context: QuestContext)
}

class ParsedAction<T>(val action: ScriptAction<T>)
