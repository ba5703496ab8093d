/*
 * Tests the parry (振刀), the attacker scripts under 普攻 and their Kether actions, on a test server
 * with 开启武器冷却 on. Before any test, the init block writes two extra skill files and two attacker
 * scripts into the plugin folder, then reloads. Every test therefore sees them. Tests join players
 * of their own, since the PER_CLASS server and Listener.profile persist across tests.
 */
package com.github.talbevel

import com.github.talbevel.core.Listener
import org.bukkit.Bukkit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.io.File

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ParryTest {
    private val server = TestServer("Planners", "MythicMobs", "DragonCore", config = "开启武器冷却: true\n")

    init {
        // skills for the attackers' `next`, and attackers with the Kether actions handair, state and a broken script
        listOf("长剑", "法杖").forEach { write("技能/龙核/$it.yml", "__option__:\n  name: $it\n") }
        // 拳 requires an empty hand (handair) and sets state 2 before next. K below holds nothing,
        // so this is the script its MOUSE_LEFT runs.
        write("普攻/拳.yml", "__option__:\n  condition: handair\naction: |-\n  state set 2\n  next 拳 300 200\ncatapult: catapult 振刀\n")
        // 坏 applies only to an item with lore 坏. Its bare next is expected to fail with a Kether
        // error.
        write("普攻/坏.yml", "__option__:\n  condition: lore 坏\naction: next\ncatapult: catapult 振刀\n")
        // The reload makes the plugin read the files written above.
        server.run("talbevel reload")
    }

    /**
     * writeText creates no folders. The 技能/龙核 and 普攻 folders must already exist from the default
     * files released at start.
     */
    private fun write(path: String, text: String) = File(server.dir, "plugins/Talbevel/$path").writeText(text)

    private fun profile(name: String) = Listener.profile[Bukkit.getPlayerExact(name)!!.uniqueId]!!

    @Test
    fun `a right-click opens the parry window and a hit from the front inside it is parried`() {
        val click = server.run("join Steve", "item Steve 长剑 可振刀", "spawn Zombie 0 64 5", "click Steve")
        // A right-click while holding the 可振刀 lore casts 振刀. Because 开启武器冷却 is on, it also puts a
        // 1000 ms cooldown on the held sword.
        assertEquals(listOf("[Planners] Steve 释放 振刀", "[DragonCore] Steve 的 IRON_SWORD 冷却 1000 毫秒"), click)
        val hit = server.run("hit Zombie Steve")
        // The hit from the zombie 5 blocks ahead is cancelled, 振刀成功 is cast, and the zombie
        // receives signal catapult.
        assertTrue(hit.containsAll(listOf("[Planners] Steve 释放 振刀成功", "[MythicMobs] Zombie 收到信号 catapult", "[服务器] Steve 受到 ENTITY_ATTACK: 已取消")))
        val armour = server.run("mm Zombie Steve hy-damaged{c=10;uc=10}")
        // While parrying, hy-damaged gives no movement lock.
        assertFalse(armour.any { it.startsWith("[AntiKey]") })
        // Within 400 ms the window ends with 振刀结束.
        assertTrue(server.run("wait 400").contains("[Planners] Steve 释放 振刀结束"))
    }

    @Test
    fun `a hit after the window or from behind is not parried, and the one from behind closes the window`() {
        // 600 ms after the click the window has closed, so the hit is not parried.
        assertFalse(server.run("join Late", "item Late 长剑 可振刀", "spawn Z1 0 64 5", "click Late", "wait 600", "hit Z1 Late").any { "振刀成功" in it })
        // Z2 starts behind the player (z = -5). Its hit is not parried and closes the window, so
        // after Z2 moves in front its second hit lands too. Both hits deal 1.0 damage.
        val behind = server.run("join Back", "item Back 长剑 可振刀", "spawn Z2 0 64 -5", "click Back", "hit Z2 Back", "tp Z2 0 64 5", "hit Z2 Back")
        assertFalse(behind.any { "振刀成功" in it })
        assertEquals(2, behind.count { it == "[服务器] Back 受到 ENTITY_ATTACK: 1.0 点伤害" })
    }

    @Test
    fun `a parried player is silenced, locked on its own held item and its keys and clicks cancelled`() {
        val out = server.run("join Def", "join Att", "tp Att 0 64 3", "item Def 长剑 可振刀", "click Def", "hit Att Def")
        // The parried player gets 被振刀, a 3000 ms movement lock and a 3000 ms cooldown on its held
        // item. That item is AIR because Att holds nothing.
        assertTrue(out.containsAll(listOf("[Planners] Att 释放 被振刀", "[AntiKey] Att 无法移动 3000 毫秒", "[DragonCore] Att 的 AIR 冷却 3000 毫秒")))
        assertTrue(profile("Att").stopAttack)
        assertTrue(server.run("click Att").contains("[服务器] click Att: 已取消"))
    }

    @Test
    fun `the parry needs the lore and no cooldown, works on a mob too, and player melee is cancelled`() {
        // Without the lore the click is refused. The message goes to chat because the default 提示类型
        // is normal.
        assertEquals(listOf("[NoLore] §c手持带有 可振刀 的武器才能振刀"), server.run("join NoLore", "item NoLore 长剑", "click NoLore"))
        // Right-clicking a mob also opens the parry.
        assertTrue(server.run("join M", "item M 长剑 可振刀", "spawn Z3", "clickmob M Z3").contains("[Planners] M 释放 振刀"))
        // A click 150 ms later falls inside the cooldown the parry started.
        assertTrue(server.run("wait 150", "click M").last().startsWith("[M] §c身法冷却中"))
        // M's own melee hit on the zombie is cancelled.
        assertEquals(listOf("[服务器] Z3 受到 ENTITY_ATTACK: 已取消"), server.run("hit M Z3"))
    }

    @Test
    fun `MOUSE_LEFT runs the attacker's next, which sets cooldown and wait, casts the skill and locks the held item`() {
        // N's 长剑 has no lore, so the 长剑 attacker runs and casts the skill of that name.
        assertEquals(listOf("[Planners] N 释放 长剑"), server.run("join N", "item N 长剑", "key N MOUSE_LEFT"))
        val now = System.currentTimeMillis()
        // cooldown and waitTime hold absolute epoch milliseconds: about now+1000 and now+1500.
        assertTrue(profile("N").cooldown in now + 900..now + 1000)
        assertTrue(profile("N").waitTime in now + 1400..now + 1500)
        // Switching to slot 1 is cancelled, and the player stays on slot 0.
        assertEquals(listOf("[服务器] N 切换到格子 0: 已取消"), server.run("hold N 1"))
        // A second MOUSE_LEFT inside the cooldown does nothing.
        assertTrue(server.run("key N MOUSE_LEFT").isEmpty())
    }

    @Test
    fun `a clicking attacker runs while MOUSE_LEFT is held, until release or death`() {
        // 法杖 keeps casting while MOUSE_LEFT is held. After release, or death, the 900 ms wait
        // below must print nothing.
        assertTrue(server.run("join W", "item W 法杖", "key W MOUSE_LEFT", "wait 200", "release W MOUSE_LEFT").contains("[Planners] W 释放 法杖"))
        assertTrue(server.run("join W2", "item W2 法杖", "key W2 MOUSE_LEFT", "wait 200", "die W2").contains("[Planners] W2 释放 法杖"))
        assertTrue(server.run("wait 900").isEmpty())
    }

    @Test
    fun `Kether actions handair and state run, the state returns to 0 after the wait, a broken script prints its error`() {
        server.run("join K", "key K MOUSE_LEFT")
        // state set 2 holds until the wait runs out; 650 ms later it has returned to 0.
        assertEquals(2, profile("K").state)
        server.run("wait 650")
        assertEquals(0, profile("K").state)
        // The broken script prints exactly one line, the Kether error.
        assertTrue(server.run("item K 坏", "key K MOUSE_LEFT").single().startsWith("[服务器] Kether 出错"))
    }
}
