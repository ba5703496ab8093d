/*
 * Registers the "talbevel" command (alias "hy") with a help root and three subcommands. The reload
 * subcommand re-reads the config and fires PluginReloadEvent, which the listener at the bottom
 * answers by reloading skills. The catapult subcommand runs the catapult sequence on an online
 * player. The hooklock subcommand stores a name for a player. Player names are matched exactly,
 * and an unknown name does nothing and sends no message.
 */
package com.github.talbevel.api.command

import com.bh.planners.api.ContextAPI
import com.github.Talbevel.taboolib.common.platform.ProxyCommandSender
import com.github.Talbevel.taboolib.common.platform.command.CommandBody
import com.github.Talbevel.taboolib.common.platform.command.CommandHeader
import com.github.Talbevel.taboolib.common.platform.command.mainCommand
import com.github.Talbevel.taboolib.common.platform.command.subCommand
import com.github.Talbevel.taboolib.common.platform.event.SubscribeEvent
import com.github.Talbevel.taboolib.expansion.createHelper
import com.github.Talbevel.taboolib.module.lang.sendLang
import com.github.talbevel.api.TalbevelAPI
import com.github.talbevel.api.event.PluginReloadEvent
import com.github.talbevel.api.event.player.PlayerCatapultEvents
import com.github.talbevel.core.Lorder
import com.github.talbevel.core.attackment.Catapult
import com.github.talbevel.storage.Storage
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender

@CommandHeader(name = "talbevel", aliases = ["hy"], permission = "talbevel.command")
object Command {
    @CommandBody val helper = mainCommand {
        createHelper()
    }
    @CommandBody val reload = subCommand {
        execute<ProxyCommandSender> { sender, _, _ ->
            Lorder.config.reload()
            // The event fires after the config reload, so listeners such as e below reload skills
            // against the new config.
            PluginReloadEvent().call()
            sender.sendLang("reload")
        }
    }
    @CommandBody val catapult = subCommand {
        dynamic("player") {
            suggestion<CommandSender>(false) { _, _ -> Bukkit.getOnlinePlayers().map { it.name } }
            execute<ProxyCommandSender> { sender, _, argument ->
                Bukkit.getPlayerExact(argument)?.let { player ->
                    val profile = TalbevelAPI.getTalbevelProfile(player)
                    // Steps run in this order: the "振刀" context is cast (a null context skips only
                    // this step), Pre is fired, the catapult runs, and then the cooldown starts.
                    ContextAPI.create(player, "振刀",1)?.cast()
                    PlayerCatapultEvents.Pre(player).call()
                    Catapult.catapult(player)
                    profile.cooldownUpdate(Lorder.catapultCooldown)
                }
            }
        }
    }
    @CommandBody val hooklock = subCommand {
        dynamic("player") {
            suggestion<CommandSender>(false) { _, _ -> Bukkit.getOnlinePlayers().map { it.name } }
            dynamic("name") {
                execute<ProxyCommandSender> { sender, context, argument ->
                    Bukkit.getPlayerExact(context["player"])?.let { player ->
                        Storage.INSTANCE.setHookLockName(player,argument)
                        sender.sendLang("设置成功")
                    }
                }
            }
        }
    }
    @SubscribeEvent
    fun e(e:PluginReloadEvent){
        // Runs on every PluginReloadEvent, including the one the reload subcommand fires.
        Lorder.loadskills()
    }
}
