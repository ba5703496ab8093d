/*
 * Runs the movement keys with GermPlugin instead of DragonCore, with 开启滑铲 off and a saturation
 * cost of 2. It checks that the keys, the BEND action and the GermPlugin resource files are set up
 * at start. It also checks that the moves print the expected casts, with HUD messages in place of
 * titles.
 */
package com.github.talbevel

import org.bukkit.Bukkit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.io.File

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class MovementGermTest {
    private val server = TestServer("Planners", "GermPlugin", config = "开启滑铲: false\n消耗饱食: 2\n")

    @Test
    fun `with GermPlugin, registers its keys and the bend, and releases 身法_json`() {
        // Only start-up output matters here, so server.out is read directly instead of a run
        // result.
        assertTrue(server.out.any { "成功注册萌芽按键" in it })
        assertTrue(server.out.contains("[GermPlugin] 注册 BEND 动作"))
        assertTrue(File(server.dir, "plugins/Talbevel/身法.json").isFile)
        assertTrue(File(server.dir, "plugins/Talbevel/技能/萌芽/踏云.yml").isFile)
    }

    @Test
    fun `R toggles skill mode with a HUD message`() {
        assertEquals(listOf("[R HUD] 普通模式"), server.run("join R", "key R R"))
    }

    @Test
    fun `double jump casts 踏云 inside the window and drops a late press in the air`() {
        assertEquals(listOf("[Planners] J 释放 踏云"), server.run("join J", "key J SPACE", "key J SPACE"))
        // After 1050 ms a SPACE opens a window. 250 ms later that window has passed, and the
        // off-ground press opens none, so nothing is cast.
        val out = server.run("wait 1050", "key J SPACE", "wait 250", "set J ground false", "key J SPACE", "key J SPACE")
        assertTrue(out.isEmpty())
    }

    @Test
    fun `LCONTROL rolls inside a double-jump window, and with spurt off takes nothing outside it`() {
        assertEquals(listOf("[Planners] L 释放 翻滚"), server.run("join L", "key L SPACE", "key L LCONTROL"))
        // With 滑铲 disabled, LCONTROL outside a window casts nothing. Saturation stays at the
        // default 5, so no cost is taken.
        assertTrue(server.run("join N", "key N LCONTROL").isEmpty())
        assertEquals(5f, Bukkit.getPlayerExact("N")!!.saturation)
    }

    @Test
    fun `V casts 钩锁`() {
        assertEquals(listOf("[Planners] V 释放 钩锁"), server.run("join V", "key V V"))
    }
}
