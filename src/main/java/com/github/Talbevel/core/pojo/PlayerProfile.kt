/*
 * Tracks one player's movement state (a cooldown deadline, an attack lock, a catapult flag and a
 * damage deadline) and turns input into movement skills. Every property setter writes this
 * instance back into Listener.profile under the player's UUID, so any change re-registers the
 * profile. ctrl() and jump() check the cooldown, pay a cost from saturation first and food level
 * second, then call forward() or doubleJump(). Those cast a named skill through ContextAPI, fire
 * an event and start a new cooldown through cooldownUpdate() and task(). clearCooldown() ends the
 * cooldown early and, if a catapult is active, ends it through stopCatapult().
 */
package com.github.talbevel.core.pojo

import com.bh.planners.api.ContextAPI
import com.bh.planners.api.PlannersAPI
import com.github.talbevel.api.event.player.PlayerCatapultEvents
import com.github.talbevel.api.event.player.PlayerDoubleJumpEvent
import com.github.talbevel.api.event.player.PlayerRollEvent
import com.github.talbevel.api.event.player.PlayerSpurtEvent
import com.github.talbevel.core.Listener
import com.github.talbevel.core.Lorder
import com.github.talbevel.core.attackment.Catapult
import com.github.talbevel.core.movement.DoubleJump
import com.github.talbevel.util.sendSpecialLang
import com.qq410120288.minecraft.antikey.main
import org.bukkit.entity.Player

class PlayerProfile(val player: Player) {
    var normalAttack: Boolean = false
        set(value) {
            field = value
            Listener.profile[player.uniqueId] = this
        }
    var state: Int = 0
        set(value) {
            field = value
            Listener.profile[player.uniqueId] = this
        }
    var waitTime: Long = 0
        set(value) {
            field = value
            Listener.profile[player.uniqueId] = this
        }
    var cancelHeldEventWhenPlaying: Boolean = false
        set(value) {
            field = value
            Listener.profile[player.uniqueId] = this
        }
    var skillmod: Boolean = false
        set(value) {
            field = value
            Listener.profile[player.uniqueId] = this
        }

    /**
     * Holds an absolute deadline in epoch milliseconds, which task() computes, rather than a
     * duration.
     */
    var cooldown: Long = 0
        set(value) {
            field = value
            Listener.profile[player.uniqueId] = this
        }
    var stopAttack: Boolean = false
        set(value) {
            field = value
            Listener.profile[player.uniqueId] = this
        }
    var superArmor: Long = 0
        set(value) {
            field = value
            Listener.profile[player.uniqueId] = this
        }
    /**
     * Unlike cooldown, this holds the raw duration last passed to task().
     */
    var lastTime: Long = 0
        set(value) {
            field = value
            Listener.profile[player.uniqueId] = this
        }
    var catapult: Boolean = false
        set(value) {
            field = value
            Listener.profile[player.uniqueId] = this
        }
    /**
     * Holds an absolute deadline in epoch milliseconds, set by stopDamaged() as now plus the given
     * time.
     */
    var timeDamaged: Long = 0
        set(value) {
            field = value
            Listener.profile[player.uniqueId] = this
        }
    var up: String = "受击起身"
        set(value) {
            field = value
            Listener.profile[player.uniqueId] = this
        }

    /**
     * Sets cancelHeldEventWhenPlaying before task() runs. The other overload leaves that flag as
     * it was.
     */
    fun cooldownUpdate(time: Long, stop: Boolean = false, catapult: Boolean, cancelHeldEventWhenPlaying: Boolean = false) {
        this.cancelHeldEventWhenPlaying = cancelHeldEventWhenPlaying
        task(time, stop, catapult)
    }

    /**
     * task() receives its default catapult value of false, so the catapult flag is cleared without
     * calling stopCatapult().
     */
    fun cooldownUpdate(time: Long, stop: Boolean = false) {
        task(time, stop)
    }

    fun task(time: Long, stop: Boolean = false, catapult: Boolean = false) {
        if (stop) {
            // The player's movement is stopped through main only when stop is true. stopAttack
            // mirrors stop either way.
            main.StopMove(player, time)
        }
        stopAttack = stop
        // For example, time = 3000 at now = 1_000_000 gives cooldown = 1_003_000, and isCooldown
        // stays true until then.
        cooldown = time + System.currentTimeMillis()
        lastTime = time
        this.catapult = catapult
    }

    fun stopCatapult(play: Boolean = true) {
        if (play) {
            // play = false skips the end skill cast, but the map entry is still removed and the
            // Post event is still fired.
            ContextAPI.create(player, "振刀结束", 1)?.cast()
        }
        Catapult.catapultMap.remove(player.uniqueId)
        PlayerCatapultEvents.Post(player).call()
    }

    fun stopDamaged(time: Long, up: String) {
        timeDamaged = System.currentTimeMillis() + time
        this.up = up
    }

    fun clearCooldown() {
        cooldown = System.currentTimeMillis()
        stopAttack = false
        // The flag is cleared first, and false is passed, so clearing a cooldown ends the catapult
        // without casting its end skill.
        if (catapult) {
            catapult = false
            stopCatapult(false)
        }
    }

    val isCooldown: Boolean
        get() = System.currentTimeMillis() <= cooldown

    fun ctrl() {
        val saturationCost = Lorder.saturation
        val foodLevelCost = Lorder.foodLevel
        // Nothing is charged when neither a roll after a recent double jump nor a spurt can follow.
        val rollable = Lorder.roll && (DoubleJump.doubleJumpMap[player.uniqueId] ?: 0L) > System.currentTimeMillis()
        if (!rollable && !Lorder.spurt) return
        if (!isCooldown) {
            // 玩家没有处于技能冷却中
            if (player.saturation > saturationCost) {
                // 玩家的饱和度大于所需的饱和度
                player.saturation -= saturationCost
                forward(rollable)

            } else if (player.foodLevel >= foodLevelCost) {
                // 玩家的饥饿值不低于所需的饥饿值
                player.foodLevel -= foodLevelCost
                forward(rollable)
            } else {
                player.sendSpecialLang(
                    "饥饿值不足"
                )
            }
        } else {
            player.sendSpecialLang(
                "身法冷却",
                ((cooldown - System.currentTimeMillis()) / 1000).toString()
            )
        }
    }

    /**
     * rollable means a recent double jump, as ctrl() found it. Removing the entry consumes it, so one
     * double jump allows at most one roll.
     */
    private fun forward(rollable: Boolean) {
        if (rollable) {
            DoubleJump.doubleJumpMap.remove(player.uniqueId)
            // Passing stop = false also clears stopAttack and the catapult flag through task().
            cooldownUpdate(Lorder.rollCooldown, false)
            // 翻滚
            val job = PlannersAPI.getPlannersProfile(player).job
            // A null job or a job name other than Lorder.flash casts the roll skill.
            if (job?.name == Lorder.flash) {
                ContextAPI.create(player, "闪现", 1)?.cast()
            } else
                ContextAPI.create(player, "翻滚", 1)?.cast()
            PlayerRollEvent(player).call()
            return
        }
        if (Lorder.spurt) {
            cooldownUpdate(Lorder.spurtCooldown, false)
            // A spurt also consumes any pending double-jump entry, so that entry cannot later
            // enable a roll.
            DoubleJump.doubleJumpMap.remove(player.uniqueId)
            ContextAPI.create(player, "滑铲", 1)?.cast()
            PlayerSpurtEvent(player).call()
        }


    }

    fun jump() {
        val saturationCost = Lorder.saturation
        val foodLevelCost = Lorder.foodLevel
        if (!isCooldown) {
            // 玩家没有处于技能冷却中
            if (player.saturation >= saturationCost) {
                // 玩家的饱和度不低于所需的饱和度
                player.saturation -= saturationCost
                doubleJump()
            } else if (player.foodLevel >= foodLevelCost) {
                // 玩家的饥饿值不低于所需的饥饿值
                player.foodLevel -= foodLevelCost
                doubleJump()
            } else {
                player.sendSpecialLang(
                    "饥饿值不足"
                )
            }
        } else {
            player.sendSpecialLang(
                "身法冷却",
                ((cooldown - System.currentTimeMillis()) / 1000).toString()
            )
        }
    }

    private fun doubleJump() {
        ContextAPI.create(player, "踏云", 1)?.cast()
        PlayerDoubleJumpEvent(player).call()
        // The cooldown starts only after the skill has been cast and the event fired. It replaces
        // any earlier deadline.
        cooldownUpdate(Lorder.doubleJumpCooldown, false)
    }

}
