// Stand-in for Bukkit's Block: the block a location lies in.
package org.bukkit.block

class Block(val x: Int, val y: Int, val z: Int)
