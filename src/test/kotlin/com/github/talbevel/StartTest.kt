/*
 * Starts a fresh test server with every listed plugin but GermPlugin. It checks the start-up
 * messages, the counts of registered extensions, attacker files and skill files, and the default
 * files shipped to the plugin folder. It then stops the server and expects the unload message.
 */
package com.github.talbevel

import com.github.Talbevel.taboolib.platform.BukkitPlugin
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class StartTest {

    @Test
    fun `starts in the stand-in server, ships its files and stops`() {
        val server = TestServer("Planners", "PlaceholderAPI", "MythicMobs", "DragonCore", "Chemdah")
        val out = server.out
        assertTrue(out.any { "已开启附属 §eDragonCore" in it } && out.any { "未查找到附属 §eGermPlugin" in it })
        assertTrue(out.any { "成功注册龙核按键" in it })
        // Expected at start: five Chemdah extensions, three 普攻 files and nine 技能 files.
        assertEquals(5, out.count { "CHEM拓展注册" in it })
        assertEquals(3, out.count { "普攻" in it })
        assertEquals(9, out.count { "技能" in it })
        assertTrue(out.last().contains("启动成功"))
        assertFalse(BukkitPlugin.instance.stopped)
        listOf("config.yml", "lang/zh_CN.yml", "技能/龙核/振刀结束.yml", "普攻/长剑.yml").forEach {
            assertTrue(File(server.dir, "plugins/Talbevel/$it").isFile, it)
        }
        // The stop is confirmed by the last printed line.
        server.stop()
        assertTrue(out.last().contains("卸载成功"))
    }
}
