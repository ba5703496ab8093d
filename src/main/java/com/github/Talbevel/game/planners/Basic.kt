/*
 * Keeps one PlayerProfile per online player in a shared map, filled asynchronously on join and
 * removed on quit. At startup it also registers skill files with Planners and, when GermPlugin is
 * present, bend animation resources. Interaction events and the key events of the optional
 * GermPlugin and DragonCore mods all consult that map. Profiles with stopAttack set have their
 * interactions and key presses cancelled, and spectators' key presses are cancelled too. When
 * "enable" is set, survival players toggle skillmod with R. Events for players without a stored
 * profile are ignored.
 */
package com.github.talbevel.game.planners

import com.bh.planners.api.PlannersAPI
import com.bh.planners.api.PlannersLoader
import com.germ.germplugin.api.GermPacketAPI
import com.germ.germplugin.api.GermSrcManager
import com.germ.germplugin.api.HudMessageType
import com.germ.germplugin.api.KeyType
import com.germ.germplugin.api.RootType
import com.germ.germplugin.api.event.GermKeyDownEvent
import com.github.talbevel.game.planners.pojo.PlayerProfile
import com.github.talbevel.game.planners.util.files
import com.github.talbevel.talbevel
import com.github.talbevel.taboolib.common.LifeCycle
import com.github.talbevel.taboolib.common.platform.Awake
import com.github.talbevel.taboolib.common.platform.event.OptionalEvent
import com.github.talbevel.taboolib.common.platform.event.SubscribeEvent
import com.github.talbevel.taboolib.common.platform.function.releaseResourceFile
import com.github.talbevel.taboolib.common.platform.function.submitAsync
import com.github.talbevel.taboolib.platform.util.title
import eos.moe.dragoncore.api.event.KeyPressEvent
import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object Basic {

    /**
     * A concurrent map is used because the async join task writes to it while event handlers read
     * from it.
     */
    val profile = ConcurrentHashMap<UUID, PlayerProfile>()

    @Awake(LifeCycle.ACTIVE)
    fun loadskills() {
        // The block runs for each resource the helper yields for these names under "身法" and
        // registers it as a Planners skill.
        files(
            "身法",
            listOf(
                "滑铲.yml",
                "振刀.yml",
                "振刀成功.yml",
                "翻滚.yml",
                "被振刀.yml",
                "踏云.yml"
            )
        ) { PlannersAPI.regSkill(it) }
    }

    @Awake(LifeCycle.ACTIVE)
    fun loadBend() {
        // This step is skipped entirely unless GermPlugin is enabled, so GermSrcManager is only
        // reached on servers that run it.
        if (Bukkit.getPluginManager().isPluginEnabled("GermPlugin")) {
            val germsrcmanager = GermSrcManager.getGermSrcManager()
            files(
                "动作", listOf(
                    "动作.yml"
                )
            ) {
                // Each file is parsed as YAML and registered under the BEND root type.
                // PlannersLoader.toYamlName of the file supplies the name.
                germsrcmanager.registerSrc(
                    YamlConfiguration.loadConfiguration(it),
                    RootType.BEND,
                    PlannersLoader.toYamlName(it)
                )
            }
            // The JSON resource is released only in this GermPlugin branch.
            releaseResourceFile("身法.json")
        }
    }

    @SubscribeEvent
    fun join(e: PlayerJoinEvent) {
        // Built off the main thread, so for a short time after join the profile is absent and
        // handlers skip the event.
        submitAsync {
            val playerProfile = PlayerProfile(e.player)
            // With "enable" on, every new profile starts in skill mode. Otherwise "default-mode"
            // decides, which is false when the key is absent.
            if (talbevel.config.getBoolean("enable", false)) {
                playerProfile.skillmod = true
            } else {
                playerProfile.skillmod = talbevel.config.getBoolean("default-mode")
            }
            // The profile is stored only after skillmod is set, so readers never see it without a
            // mode.
            profile.put(e.player.uniqueId, playerProfile)
        }
    }

    @SubscribeEvent
    fun leave(e: PlayerQuitEvent) {
        profile.remove(e.player.uniqueId)
    }

    @SubscribeEvent
    fun e(e: PlayerInteractEvent) {
        val playerProfile = profile[e.player.uniqueId] ?: return
        if (playerProfile.stopAttack) {
            e.isCancelled = true
        }
    }


    /**
     * Binding by class name delivers the event as an OptionalEvent, so this handler needs
     * GermPlugin only when the event actually fires.
     */
    @SubscribeEvent(bind = "com.germ.germplugin.api.event.GermKeyDownEvent", ignoreCancelled = true)
    fun germ1(event: OptionalEvent) {
        val e = event.source as GermKeyDownEvent
        val playerProfile = profile[e.player.uniqueId] ?: return
        // Cancelling here blocks the key while a skill holds stopAttack, and blocks it always for
        // spectators.
        if (playerProfile.stopAttack || e.player.gameMode == GameMode.SPECTATOR) {
            e.isCancelled = true
        }
    }


    @SubscribeEvent(bind = "com.germ.germplugin.api.event.GermKeyDownEvent", ignoreCancelled = true)
    fun germ2(event: OptionalEvent) {
        if (talbevel.config.getBoolean("enable", false)) {
            val e = event.source as GermKeyDownEvent
            val key = e.keyType
            val player = e.player
            // Creative and adventure players cannot toggle the mode; only survival players can.
            if (player.gameMode != GameMode.SURVIVAL) return
            val playerProfile = profile[player.uniqueId] ?: return
            // R flips skillmod. Turning it on shows "skill-mode-title1" and turning it off shows
            // "skill-mode-title2", here as a left HUD message.
            if (key == KeyType.KEY_R && !playerProfile.skillmod) {
                GermPacketAPI.sendHudMessage(player, HudMessageType.LEFT1, talbevel.config.getString("skill-mode-title1"))
                playerProfile.skillmod = true
            } else if (key == KeyType.KEY_R) {
                GermPacketAPI.sendHudMessage(player, HudMessageType.LEFT1, talbevel.config.getString("skill-mode-title2"))
                playerProfile.skillmod = false
            }
        }
    }

    @SubscribeEvent(bind = "eos.moe.dragoncore.api.event.KeyPressEvent", ignoreCancelled = true)
    fun dragon1(event: OptionalEvent) {
        val e = event.source as KeyPressEvent
        val playerProfile = profile[e.player.uniqueId] ?: return
        if (playerProfile.stopAttack || e.player.gameMode == GameMode.SPECTATOR) {
            e.isCancelled = true
        }
    }

    @SubscribeEvent(bind = "eos.moe.dragoncore.api.event.KeyPressEvent", ignoreCancelled = true)
    fun dragon2(event: OptionalEvent) {
        if (talbevel.config.getBoolean("enable", false)) {
            val e = event.source as KeyPressEvent
            val key = e.key
            val player = e.player
            if (player.gameMode != GameMode.SURVIVAL) return
            val playerProfile = profile[player.uniqueId] ?: return
            // DragonCore reports keys as strings, so R is matched by name rather than by enum.
            if (key == "R" && !playerProfile.skillmod) {
                playerProfile.skillmod = true
                // The title is empty and the config text goes in the subtitle, shown with 10, 20
                // and 10 tick fade-in, stay and fade-out.
                player.title(
                    "",
                    talbevel.config.getString("skill-mode-title1"),
                    10, 20, 10
                );
            } else if (key == "R") {
                playerProfile.skillmod = false
                player.title(
                    "",
                    talbevel.config.getString("skill-mode-title2"),
                    10, 20, 10
                );
            }
        }
    }

}
