/*
 * Keeps one player's movement-skill state and spends food to trigger those skills. jump() and
 * ctrl() refuse while cooldown() is true and otherwise charge saturation or food level first. Then
 * they cast a named skill through ContextAPI, fire a player event and start a timed cooldown
 * through cooldownUpdate. ctrl() reads the DoubleJump.doubleJumpMap entry left by a double jump,
 * and forward() deletes it. Assigning skillmod, cooldown or stopAttack also stores this profile in
 * Basic.profile under the player's UUID.
 */
package com.github.talbevel.game.planners.pojo

import com.bh.planners.api.ContextAPI
import com.bh.planners.api.PlannersAPI
import com.github.talbevel.api.event.player.PlayerDoubleJumpEvent
import com.github.talbevel.api.event.player.PlayerRollEvent
import com.github.talbevel.api.event.player.PlayerSpurtEvent
import com.github.talbevel.game.planners.Basic
import com.github.talbevel.game.planners.DoubleJump
import com.github.talbevel.talbevel
import com.github.talbevel.taboolib.common.platform.function.submitAsync
import com.github.talbevel.taboolib.module.chat.colored
import com.github.talbevel.taboolib.platform.util.actionBar
import org.bukkit.entity.Player

class PlayerProfile(val player: Player) {

    var skillmod = false
        set(value) {
            field = value
            Basic.profile[player.uniqueId] = this
        }

    /**
     * Absolute deadline in epoch milliseconds, or 0 when idle; for example, a 1500 ms cooldown
     * started at 10000 stores 11500.
     */
    var cooldown = 0L
        set(value) {
            field = value
            Basic.profile[player.uniqueId] = this
        }

    var stopAttack = false
        set(value) {
            field = value
            Basic.profile[player.uniqueId] = this
        }

    /**
     * Holds the last cooldown duration in milliseconds, not a timestamp.
     */
    var lastTime = 0L

    // With stop set, attacks are blocked for the given time instead of starting a skill cooldown
    fun cooldownUpdate(time: Long, stop: Boolean = false) {
        // The body runs asynchronously, so Thread.sleep blocks only that worker for the full
        // duration; the hint shows seconds, so 2500 ms displays as 2.5.
        submitAsync {
            if (stop) stopAttack = true
            else {
                cooldown = System.currentTimeMillis() + time
                lastTime = time
                if (talbevel.config.getBoolean("开启提示")) {
                    player.actionBar(
                        talbevel.config.getString("等待")?.replace("{0}", "${time / 1000.0}")?.colored() ?: "§c请等待§6${time / 1000.0}§c秒"
                    )
                }
            }
            Thread.sleep(time)
            // Once the sleep ends, the same branch as before is undone: the attack block is
            // lifted, or the deadline is reset to 0 with an optional ready hint.
            if (stop) {
                stopAttack = false
            } else {
                cooldown = 0
                if (talbevel.config.getBoolean("开启提示")) {
                    player.actionBar(
                        talbevel.config.getString("可用")?.colored() ?: "§c身法可用"
                    )
                }
            }
        }
    }

    fun cooldown(): Boolean {
        // Since the deadline is 0 when idle, this is false then for any current time; the
        // comparison is inclusive at the deadline itself.
        return System.currentTimeMillis() <= cooldown
    }

    fun ctrl() {

        val saturationConfig = talbevel.config.getInt("消耗饱食")
        val foodLevelConfig = talbevel.config.getInt("消耗饥饿")
        // Nothing is charged when neither a roll after a recent double jump nor a slide can follow.
        val rollable = talbevel.config.getBoolean("开启翻滚") && (DoubleJump.doubleJumpMap[player.uniqueId] ?: 0L) > System.currentTimeMillis()
        if (!rollable && !talbevel.config.getBoolean("开启滑铲")) return

        // Saturation must strictly exceed its cost here, unlike jump(); for example, saturation 2
        // with cost 2 falls through to the food-level branch.
        if (!cooldown()) {
            when {
                player.saturation > saturationConfig -> {
                    player.saturation = player.saturation - saturationConfig
                    forward(rollable)
                }

                player.foodLevel >= foodLevelConfig -> {
                    player.foodLevel = player.foodLevel - foodLevelConfig
                    forward(rollable)
                }

                else -> {
                    if (talbevel.config.getBoolean("开启提示")) {
                        player.actionBar(
                            talbevel.config.getString("饥饿值不足")?.colored() ?: "§6当前饥饿值不足"
                        )
                    }
                }
            }
        } else {
            if (talbevel.config.getBoolean("开启提示")) {
                player.actionBar(
                    talbevel.config.getString("身法冷却")?.colored() ?: "§c请等待身法冷却"
                )
            }
        }
    }

    /**
     * rollable means a double jump whose window has not passed, as ctrl() found it. Removing the
     * entry means one double jump gives at most one roll.
     */
    fun forward(rollable: Boolean) {
        if (rollable) {
            DoubleJump.doubleJumpMap.remove(player.uniqueId)
            cooldownUpdate(talbevel.config.getLong("翻滚冷却时间", 1000), false)
            // The lookup has a default, so the !! cannot fail on a missing key; the cast skill
            // depends on whether the player's job name equals that configured name.
            if (PlannersAPI.getPlannersProfile(player).job?.name == talbevel.config.getString("闪现职业", "法师")!!) {
                ContextAPI.create(player, "闪现", 1)?.apply {
                    cast()
                }
            } else {
                ContextAPI.create(player, "翻滚", 1)?.apply {
                    cast()
                }
            }
            // The roll event fires after the cast and the cooldown start, and the early return
            // keeps a roll from also sliding.
            PlayerRollEvent(player).call()
            return
        }
        // The slide flag is read again from config here rather than passed in from ctrl().
        if(talbevel.config.getBoolean("开启滑铲")){
            cooldownUpdate(talbevel.config.getLong("滑铲冷却时间", 1000), false)
            // Clearing the entry makes sure a slide also uses up any pending double jump.
            DoubleJump.doubleJumpMap.remove(player.uniqueId)
            ContextAPI.create(player, "滑铲", 1)?.apply {
                cast()
            }
            PlayerSpurtEvent(player).call()
        }
    }

    fun jump() {
        val saturationConfig = talbevel.config.getInt("消耗饱食")
        val foodLevelConfig = talbevel.config.getInt("消耗饥饿")
        // Same charge order as ctrl(), but saturation equal to its cost is accepted here.
        if (!cooldown()) {
            when {
                player.saturation >= saturationConfig -> {
                    player.saturation = player.saturation - saturationConfig
                    doubleJump()
                }

                player.foodLevel >= foodLevelConfig -> {
                    player.foodLevel = player.foodLevel - foodLevelConfig
                    doubleJump()
                }

                else -> {
                    if (talbevel.config.getBoolean("开启提示")) {
                        player.actionBar(
                            talbevel.config.getString("饥饿值不足")?.colored() ?: "§6当前饥饿值不足"
                        )
                    }
                }
            }
        } else {
            if (talbevel.config.getBoolean("开启提示")) {
                player.actionBar(
                    talbevel.config.getString("身法冷却")?.colored() ?: "§c请等待身法冷却"
                )
            }
        }
    }

    /**
     * Casts the skill and fires the event before the cooldown task starts. The deadline is
     * assigned inside the async task rather than before this method returns.
     */
    fun doubleJump() {
        ContextAPI.create(player, "踏云", 1)?.apply {
            cast()
        }
        PlayerDoubleJumpEvent(player).call()
        cooldownUpdate(talbevel.config.getLong("踏云冷却时间", 1000), false)
    }
}
