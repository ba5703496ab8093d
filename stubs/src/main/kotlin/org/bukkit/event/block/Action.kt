// Stand-in for Bukkit's interaction actions.
package org.bukkit.event.block

enum class Action { LEFT_CLICK_AIR, RIGHT_CLICK_AIR, LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK }
