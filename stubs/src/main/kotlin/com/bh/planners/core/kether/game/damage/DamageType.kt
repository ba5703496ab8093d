// Stand-in for Planners' damage types.
package com.bh.planners.core.kether.game.damage

enum class DamageType { PHYSICS }
