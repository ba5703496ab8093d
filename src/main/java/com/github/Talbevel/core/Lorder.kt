/*
 * Loads skill and attack definitions according to which client plugins (DragonCore, GermPlugin)
 * are enabled, and exposes the plugin's settings as properties that read the config on every
 * access. loadskills first picks a skill folder and registers GermPlugin sources if that plugin is
 * on, then rebuilds the attacker map in Listener if DragonCore is on. Last, it registers every
 * skill file from the chosen folder with PlannersAPI. Because the getters query the injected
 * config each time, an automatic reload of config.yml is seen without restarting.
 */
package com.github.talbevel.core

import com.germ.germplugin.api.GermSrcManager
import com.germ.germplugin.api.RootType
import com.github.Talbevel.taboolib.common.platform.function.info
import com.github.Talbevel.taboolib.common.platform.function.releaseResourceFile
import com.github.Talbevel.taboolib.module.chat.colored
import com.github.Talbevel.taboolib.module.configuration.Config
import com.github.Talbevel.taboolib.module.configuration.Configuration
import com.github.talbevel.core.attackment.Attacker
import com.github.talbevel.util.files
import com.github.talbevel.util.toYamlName
import com.bh.planners.api.PlannersAPI
import org.bukkit.Bukkit
import org.bukkit.configuration.file.YamlConfiguration

object Lorder {
    /**
     * Asked anew on every read, so it reflects the plugin's current enabled state rather than the
     * state at load time.
     */
    val dragon: Boolean
        get() {
            return Bukkit.getPluginManager().isPluginEnabled("DragonCore")
        }
    val germ: Boolean
        get() {
            return Bukkit.getPluginManager().isPluginEnabled("GermPlugin")
        }

    fun loadskills() {
        // The default folder is only replaced when GermPlugin is on, so with both plugins enabled
        // the skills come from the GermPlugin folder.
        var path = "技能/龙核"
        //germplugin
        if (germ) {
            path = "技能/萌芽"
            val srcManager = GermSrcManager.getGermSrcManager()
            files("动作/萌芽", listOf("动作.yml")) {
                // Each file is registered as a BEND source under the name derived by toYamlName.
                srcManager.registerSrc(YamlConfiguration.loadConfiguration(it), RootType.BEND, it.toYamlName())
            }
            releaseResourceFile("身法.json")
        }
        if (dragon) {
            // Cleared first so that calling loadskills again rebuilds the map from the files now
            // present; files with the same derived name overwrite one another.
            Listener.attackers.clear()
            files("普攻", listOf("长剑.yml", "弓箭.yml", "法杖.yml")) {
                info("&a普攻 &c${it.name} &a已加载".colored())
                Listener.attackers.put(it.toYamlName(), Attacker(it.toYamlName(), Configuration.loadFromFile(it)))
            }
        }
        // Runs whether or not either client plugin is enabled.
        files(
            path,
            listOf("滑铲.yml", "钩锁.yml", "振刀.yml", "振刀成功.yml", "翻滚.yml", "被振刀.yml", "踏云.yml", "闪现.yml", "振刀结束.yml")
        ) {
            info("&a技能 &c${it.name} &a已注册".colored())
            PlannersAPI.regSkill(it)
        }
    }
    /**
     * Injected by the framework; reading any property below before injection throws
     * UninitializedPropertyAccessException.
     */
    @Config("config.yml", migrate = true, autoReload = true)
    lateinit var config: Configuration
    val cancelVanillaAttack: Boolean
        get() = config.getBoolean("cancelVanillaAttack", true)
    val debug: Boolean
        get() = config.getBoolean("debug", false)
    val enable: Boolean
        get() = config.getBoolean("enable", false)
    val default: Boolean
        get() = config.getBoolean("default-mode", false)
    val mention: Boolean
        get() = config.getBoolean("开启提示", true)
    val mentionType: String
        get() = config.getString("提示类型", "normal")!!
    val roll: Boolean
        get() = config.getBoolean("开启翻滚", true)
    val rollCooldown: Long
        get() = config.getLong("翻滚冷却时间", 1000)
    val spurt: Boolean
        get() = config.getBoolean("开启滑铲", true)
    val spurtCooldown: Long
        get() = config.getLong("滑铲冷却时间", 1000)
    val flash: String
        get() = config.getString("闪现职业", "法师")!!
    val hook: Boolean
        get() = config.getBoolean("开启钩锁", true)
    val fallDamage: Boolean
        get() = config.getBoolean("是否取消掉落伤害", true)
    val catapult: Boolean
        get() = config.getBoolean("开启振刀", true)
    val lore: String
        get() = config.getString("振刀检测lore", "可振刀")!!
    val catapultCooldown: Long
        get() = config.getLong("振刀冷却时间", 1000)
    val catapultCheckTime: Long
        get() = config.getLong("振刀时间", 500)
    val catapultStillTime: Long
        get() = config.getLong("续振时间", 300)
    val catapultSilence: Long
        get() = config.getLong("沉默攻击时间", 3000)
    val catapultSignal:String
        get() = config.getString("mythicmobs","catapult")!!
    val catapultRefresh: Long
        get() = config.getLong("刷新振刀时间", 200)
    val itemCooldown: Boolean
        get() = config.getBoolean("开启武器冷却", false)
    val doubleJump: Boolean
        get() = config.getBoolean("开启踏云", false)
    val doubleJumpTime: Long
        get() = config.getLong("跳跃检测时间", 200)
    val doubleJumpCooldown: Long
        get() = config.getLong("踏云冷却时间", 1000)
    val title1: String
        get() = config.getString("skill-mode-title1", "战斗模式")!!
    val title2: String
        get() = config.getString("skill-mode-title2", "普通模式")!!
    /**
     * Integer settings default to 0 when the key is absent.
     */
    val foodLevel: Int
        get() = config.getInt("消耗饥饿", 0)
    val saturation: Int
        get() = config.getInt("消耗饱食", 0)
}
