/*
 * Checks the movement keys on a test server with Planners, DragonCore and MythicMobs, configured
 * to cost 6 hunger and 2 saturation per move. Tests press keys through server.run and assert on
 * the printed casts. They also read the plugin's state directly: Listener.profile by UUID, and
 * DoubleJump.doubleJumpMap. All tests in the class share the server and these maps, so each test
 * uses its own player names.
 */
package com.github.talbevel

import com.github.talbevel.core.Listener
import com.github.talbevel.core.movement.DoubleJump
import org.bukkit.Bukkit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class MovementDragonTest {
    private val server = TestServer("Planners", "DragonCore", "MythicMobs", config = "消耗饥饿: 6\n消耗饱食: 2\n")

    /**
     * The !! throws if the player is offline or has no profile, so call this only after join.
     */
    private fun profile(name: String) = Listener.profile[Bukkit.getPlayerExact(name)!!.uniqueId]!!

    @Test
    fun `join gives a profile in skill mode and quit drops it`() {
        server.run("join A", "key A SPACE")
        val uuid = Bukkit.getPlayerExact("A")!!.uniqueId
        assertTrue(profile("A").skillmod)
        // One SPACE is enough to create the player's double-jump entry.
        assertTrue(DoubleJump.doubleJumpMap.containsKey(uuid))
        server.run("quit A")
        // Quit must remove both the profile and the double-jump entry.
        assertNull(Listener.profile[uuid])
        assertFalse(DoubleJump.doubleJumpMap.containsKey(uuid))
    }

    @Test
    fun `R toggles skill mode with a title, once per 100 ms and in survival only`() {
        // Only the first and third presses, 150 ms apart, print titles. The second comes within
        // 100 ms of the first, and the fourth is made in creative.
        val out = server.run("join R", "key R R", "key R R", "wait 150", "key R R", "wait 150", "set R gamemode creative", "key R R")
        assertEquals(listOf("[R 标题]  普通模式", "[R 标题]  战斗模式"), out)
    }

    @Test
    fun `a second SPACE inside the window casts 踏云, takes saturation and starts the cooldown, and presses in the air arm no window`() {
        // The press 250 ms later casts nothing, so the window is shorter than 250 ms. That press
        // opens a new window, which the next press uses.
        var out = server.run("join J", "key J SPACE", "wait 250", "key J SPACE")
        assertTrue(out.isEmpty())
        out = server.run("key J SPACE")
        assertEquals(listOf("[Planners] J 释放 踏云"), out)
        // Saturation drops from the default 5 to 3, the configured 消耗饱食 of 2.
        assertEquals(3f, Bukkit.getPlayerExact("J")!!.saturation)
        assertTrue(profile("J").isCooldown)
        // A flying player gets no window, so two quick presses cast nothing.
        out = server.run("join F", "set F flight true", "key F SPACE", "key F SPACE")
        assertTrue(out.isEmpty())
        // The press made off the ground opens no window, so the press after it casts nothing
        // either.
        out = server.run("join G", "key G SPACE", "wait 250", "set G ground false", "key G SPACE", "key G SPACE")
        assertTrue(out.isEmpty())
    }

    @Test
    fun `LCONTROL rolls inside a double-jump window, flashes for the flash job, spurts outside it`() {
        // LCONTROL right after SPACE rolls.
        assertEquals(listOf("[Planners] L 释放 翻滚"), server.run("join L", "key L SPACE", "key L LCONTROL"))
        // After 1050 ms no window is open, so LCONTROL spurts (滑铲).
        assertEquals(listOf("[Planners] L 释放 滑铲"), server.run("wait 1050", "key L LCONTROL"))
        // With job 法师, the roll inside the window becomes 闪现.
        assertEquals(listOf("[Planners] L 释放 闪现"), server.run("job L 法师", "wait 1050", "key L SPACE", "key L LCONTROL"))
    }

    @Test
    fun `LCONTROL refuses during the cooldown and without food`() {
        // The second LCONTROL falls inside the cooldown started by the first, so it is refused
        // with the time left.
        val out = server.run("join C", "key C LCONTROL", "key C LCONTROL")
        assertTrue(out.last().startsWith("[C] §c身法冷却中, 还剩"))
        // The wait clears the cooldown, so the refusal comes only from food and saturation being
        // 0.
        val hungry = server.run("wait 1050", "set C food 0", "set C saturation 0", "key C LCONTROL")
        assertEquals(listOf("[C] §c饥饿值不足"), hungry)
    }

    @Test
    fun `V casts 钩锁, or refuses during the cooldown`() {
        assertEquals(listOf("[Planners] V 释放 钩锁"), server.run("join V", "key V V"))
        // LCONTROL starts the cooldown, so the V right after it is refused.
        assertTrue(server.run("key V LCONTROL", "key V V").last().startsWith("[V] §c身法冷却中"))
    }

    @Test
    fun `fall damage is cancelled`() {
        assertEquals(listOf("[服务器] D 受到 FALL: 已取消"), server.run("join D", "fall D"))
    }

    @Test
    fun `keys and clicks are cancelled while stopAttack is set, and the task clears it once the cooldown passed`() {
        // This hy-damaged sets stopAttack. Within 400 ms the task is expected to set cooldown back
        // to 0 and clear stopAttack.
        server.run("join S", "spawn Boss 0 64 3", "mm Boss S hy-damaged{c=2;uc=2;p=false}")
        assertTrue(profile("S").stopAttack)
        assertTrue(server.run("key S V").contains("[服务器] key S V: 已取消"))
        assertTrue(server.run("click S").contains("[服务器] click S: 已取消"))
        server.run("wait 400")
        assertEquals(0L, profile("S").cooldown)
        assertFalse(profile("S").stopAttack)
        assertEquals(listOf("[Planners] S 释放 钩锁"), server.run("key S V"))
    }

    @Test
    fun `a silence or the plug-in's own cooldown blocks the player's own casts`() {
        // 滑铲 starts the plug-in's cooldown. A player cast of 钩锁 right after is blocked, works
        // after 1050 ms, and is blocked again by a 2000 ms silence.
        assertEquals(listOf("[Planners] P 释放 滑铲"), server.run("join P", "key P LCONTROL"))
        assertTrue(server.run("cast P 钩锁").isEmpty())
        assertEquals(listOf("[Planners] P 释放 钩锁"), server.run("wait 1050", "cast P 钩锁"))
        assertTrue(server.run("silence P 2000", "cast P 钩锁").isEmpty())
    }
}
