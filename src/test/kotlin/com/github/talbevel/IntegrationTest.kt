/*
 * Drives one test server, started with Planners, PlaceholderAPI, MythicMobs, DragonCore and
 * Chemdah, through console-style lines and checks what gets printed. server.run returns only the
 * lines printed during that call, so an assertion never sees output from earlier calls. With the
 * PER_CLASS lifecycle, all tests share that one server and its player state. Each test therefore
 * joins players under names of its own.
 */
package com.github.talbevel

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.io.File

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class IntegrationTest {
    private val server = TestServer("Planners", "PlaceholderAPI", "MythicMobs", "DragonCore", "Chemdah")

    @Test
    fun `hy-damaged stops the player, ends its scripts and plays the animations, but passes over a dead target`() {
        // key H V first casts 钩锁 (as MovementDragonTest shows), so H has a running script for
        // hy-damaged to end.
        val out = server.run("join H", "key H V", "spawn Boss 0 64 5", "mm Boss H hy-damaged{c=10;uc=10;a=受击;at=起身}", "papi H %talbevel_state%")
        // The hit is expected to give four results together: a 1000 ms movement lock, the 钩锁
        // script ended, the 受击 animation, and the state placeholder reading 冷却中.
        assertTrue(out.containsAll(listOf("[AntiKey] H 无法移动 1000 毫秒", "[Planners] H 终止 钩锁", "[DragonCore] H 播放动作 受击", "[PlaceholderAPI] 冷却中")))
        // The at animation 起身 comes on its own after another 600 ms, so it plays later than the a
        // animation.
        assertEquals(listOf("[DragonCore] H 播放动作 起身"), server.run("wait 600"))
        // For a dead target, only MythicMobs' own cast line is printed; none of the effects above
        // appear.
        val dead = server.run("join Dead", "die Dead", "mm Boss Dead hy-damaged{c=10;uc=10}")
        assertEquals(listOf("[MythicMobs] Boss 对 Dead 释放 hy-damaged{c=10;uc=10}"), dead)
    }

    @Test
    fun `Chemdah objectives count for the player their handler names, when the task's condition holds`() {
        // SPACE+SPACE and SPACE+LCONTROL fall inside a double-jump window, and the lone LCONTROL
        // falls outside one. That gives DoubleJump, Roll and Spurt. The 1050 ms waits let the
        // roughly 1000 ms cooldown run out between moves.
        val moves = server.run("join Q", "key Q SPACE", "key Q SPACE", "wait 1050", "key Q SPACE", "key Q LCONTROL", "wait 1050", "key Q LCONTROL")
        assertTrue(moves.containsAll(listOf("[Chemdah] Q Talbevel DoubleJump 1", "[Chemdah] Q Talbevel Roll 1", "[Chemdah] Q Talbevel Spurt 1")))
        // The task's condition names the Ghoul as attacker. So of the two parried hits below, only
        // the Ghoul's should count toward Catapulted.
        server.run("task Talbevel_Catapulted attacker Ghoul", "item Q 长剑 可振刀", "spawn Zombie 0 64 5", "spawn Ghoul 0 64 5", "wait 1050")
        // Both click-and-hit pairs are parried (two 振刀成功 lines). So Catapult reaches 2, while
        // Catapulted, limited to the Ghoul, reaches only 1.
        val parry = server.run("click Q", "hit Zombie Q", "wait 400", "click Q", "hit Ghoul Q")
        assertTrue(parry.containsAll(listOf("[Chemdah] Q Talbevel Catapult 2", "[Chemdah] Q Talbevel Catapulted 1")))
        assertEquals(2, parry.count { "振刀成功" in it })
    }

    @Test
    fun `placeholders follow the profile`() {
        // The eight placeholders answer in order. A fresh player has no cooldown, is in skill
        // mode, can chain a slide, is not parrying, shows 0 and 0, and uses the default hook-lock
        // name; %talbevel_x% is not a known placeholder and gives 未知.
        val idle = server.run("join P", "papi P %talbevel_state% %talbevel_mod% %talbevel_roll% %talbevel_catapult% %talbevel_cooldown% %talbevel_cooldown_percent% %talbevel_hooklock% %talbevel_x%")
        assertEquals(listOf("[PlaceholderAPI] 未冷却 身法模式 可接滑铲 未振刀 0 0 钩锁 未知"), idle)
        // One SPACE opens a double-jump window, so roll reads 可接翻滚, and the command opens a parry.
        // The last printed line is split on spaces so the numbers can be range-checked.
        val busy = server.run("key P SPACE", "talbevel catapult P", "papi P %talbevel_roll% %talbevel_catapult% %talbevel_state% %talbevel_cooldown% %talbevel_cooldown_percent%").last().split(" ")
        assertEquals(listOf("[PlaceholderAPI]", "可接翻滚", "振刀状态", "冷却中"), busy.take(4))
        // Just after a cooldown of about 1000 ms starts, the remaining milliseconds are expected
        // in 900..1000. The remaining fraction is expected in 0.9..1.0.
        assertTrue(busy[4].toLong() in 900..1000 && busy[5].toDouble() in 0.9..1.0)
    }

    @Test
    fun `the command gives its help, refuses unknown players and missing arguments, parries and stores the hook-lock name`() {
        // The bare command prints one usage line per subcommand path, built from each subcommand's
        // dynamic arguments.
        assertTrue(server.run("talbevel").containsAll(listOf("[控制台] §7/talbevel catapult <player>", "[控制台] §7/talbevel hooklock <player> <name>")))
        // hy is an alias. A name not among the <player> suggestions is refused before the executor
        // runs.
        assertEquals(listOf("[控制台] §c参数 <player> 无效: Nobody"), server.run("hy hooklock Nobody x"))
        // With nothing after hooklock, dispatch stops on a node that has no executor and prints
        // the usages of its branches: /talbevel hooklock <player> <name>.
        assertEquals(listOf("[控制台] §c用法: /talbevel hooklock <player> <name>"), server.run("hy hooklock"))
        val catapult = server.run("join C", "hy catapult C")
        assertEquals(listOf("[Planners] C 释放 振刀", "[Chemdah] C Talbevel Catapult 1"), catapult)
        assertEquals(listOf("[控制台] §a设置成功", "[PlaceholderAPI] 飞爪"), server.run("talbevel hooklock C 飞爪", "papi C %talbevel_hooklock%"))
        // The name is written to save/<uuid>.yml under the plugin folder. The restart below shows
        // it read back on join.
        assertTrue(File(server.dir, "plugins/Talbevel/save/${org.bukkit.Bukkit.getPlayerExact("C")!!.uniqueId}.yml").readText().contains("飞爪"))
        server.restart()
        assertEquals(listOf("[PlaceholderAPI] 飞爪"), server.run("join C", "papi C %talbevel_hooklock%"))
    }

    @Test
    fun `reload reads the config again, fires the reload event and sends the reload message`() {
        val config = File(server.dir, "plugins/Talbevel/config.yml")
        // With 提示类型 switched to actionbar, the refusal after reload below arrives as an action-bar
        // line instead of chat.
        config.writeText(config.readText().replace("提示类型: normal", "提示类型: actionbar"))
        val out = server.run("talbevel reload")
        // Reload prints nine 技能 lines, the same count StartTest expects at start.
        assertEquals(9, out.count { "技能" in it })
        assertEquals("[控制台] §a配置已重载", out.last())
        assertEquals(listOf("[A 动作栏] §c手持带有 可振刀 的武器才能振刀"), server.run("join A", "item A 长剑", "click A"))
        // With 开启提示 false, sendSpecialLang returns at once, so the later click prints no 振刀
        // message at all.
        config.writeText(config.readText().replace("开启提示: true", "开启提示: false"))
        server.run("talbevel reload")
        assertFalse(server.run("wait 150", "click A").any { "振刀" in it })
    }
}
