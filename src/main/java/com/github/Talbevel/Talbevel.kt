/*
 * Starts the plugin by printing a colour-coded banner to the console. It then checks a set of
 * other plugins by name through enable, which logs and returns whether each one is on. For
 * GermPlugin and DragonCore it registers input keys, and for Chemdah it registers five countable
 * quest objectives, each only when that plugin is enabled. Skills are loaded last through Lorder.
 * Every console message goes through say, which turns & colour codes into § before sending.
 */
package com.github.talbevel

import com.germ.germplugin.api.GermKeyAPI
import com.germ.germplugin.api.KeyType
import com.github.Talbevel.taboolib.common.platform.Plugin
import com.github.Talbevel.taboolib.common.platform.function.warning
import com.github.Talbevel.taboolib.module.chat.colored
import com.github.talbevel.api.compat.chemdah.PlayerCatapult
import com.github.talbevel.api.compat.chemdah.PlayerCatapulted
import com.github.talbevel.api.compat.chemdah.PlayerDoubleJump
import com.github.talbevel.api.compat.chemdah.PlayerRoll
import com.github.talbevel.api.compat.chemdah.PlayerSpurt
import com.github.talbevel.core.Lorder

import eos.moe.dragoncore.api.CoreAPI

import ink.ptms.chemdah.core.quest.QuestLoader
import ink.ptms.chemdah.core.quest.objective.ObjectiveCountableI

import org.bukkit.Bukkit

object Talbevel : Plugin() {

    override fun onActive() {
        say("&a┏━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        say("&a┃&e    _/                                                       ")
        say("&a┃&e   _/_/_/    _/    _/  _/_/_/    _/_/_/      _/_/      _/_/_/")
        say("&a┃&e  _/    _/  _/    _/  _/    _/  _/    _/  _/    _/  _/_/     ")
        say("&a┃&e _/    _/  _/    _/  _/    _/  _/    _/  _/    _/      _/_/  ")
        say("&a┃&e_/    _/    _/_/_/  _/_/_/    _/    _/    _/_/    _/_/_/     ")
        say("&a┃&e               _/  _/                                        ")
        say("&a┃&e          _/_/    _/                                         ")
        say("&a┗━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        // The results for these three are only logged here; nothing in this method branches on
        // them.
        enable("Planners")
        enable("PlaceholderAPI")
        enable("MythicMobs")
        if (enable("GermPlugin")){
            GermKeyAPI.registerKey(KeyType.KEY_R);
            GermKeyAPI.registerKey(KeyType.KEY_V);
            GermKeyAPI.registerKey(KeyType.KEY_SPACE);
            GermKeyAPI.registerKey(KeyType.KEY_LCONTROL);
            say("&a成功注册萌芽按键".colored())
        }
        if (enable("DragonCore")){
            CoreAPI.registerKey("MOUSE_LEFT");
            CoreAPI.registerKey("SPACE");
            CoreAPI.registerKey("R");
            CoreAPI.registerKey("V");
            CoreAPI.registerKey("LCONTROL");
            say("&a成功注册龙核按键".colored())
        }
        // The five objectives are registered with Chemdah's quest loader only when Chemdah is
        // enabled.
        if (enable("Chemdah")) {
            reg(PlayerCatapult)
            reg(PlayerCatapulted)
            reg(PlayerRoll)
            reg(PlayerSpurt)
            reg(PlayerDoubleJump)
        }
        // Skill loading runs after all hook registration, whether or not any of the hooks were
        // found.
        Lorder.loadskills()
        say("&6hypnos!&a启动成功！&cby.example_dev")
    }

    override fun onDisable() {
        say("&6hypnos!&a卸载成功！&cby.example_dev")
    }

    /**
     * Passes the objective to QuestLoader and then logs the objective's name.
     */
    fun reg(cs: ObjectiveCountableI<*>) {
        QuestLoader.register(cs)
        say("&6CHEM拓展注册 " + cs.name + " &a成功")
    }

    /**
     * Each & becomes §, then each resulting §§ is turned back into a literal &, so "&a&&b" becomes
     * "§a§§b" and then "§a&b".
     */
    fun parse(s: String): String {
        return s.replace("&", "§").replace("§§", "&")
    }

    fun say(s: String?) {
        // A null message is sent to the console sender as null without going through parse.
        Bukkit.getConsoleSender().sendMessage(if(s==null)null else parse(s))
    }

    fun debug(s: String?) {
        // only print when debug mode is on
        if (!Lorder.debug) return
        // This only runs when Lorder.debug is true.
        warning(s)
    }

    /**
     * Logs whether the named plugin is enabled and returns that result.
     */
    fun enable(s: String): Boolean {
        if (Bukkit.getPluginManager().isPluginEnabled(s)) {
            say("&b已开启附属 &e$s")
            return true
        } else {
            say("&b未查找到附属 &e$s")
            return false
        }
    }
}
