// Stand-in for Planners' relocated kether QuestContext: a running script.
package com.bh.planners.taboolib.library.kether

interface QuestContext
