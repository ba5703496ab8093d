// Stand-in for MythicMobs' ThrowMechanic, here only the base that the plug-in's mechanic extends.
package io.lumine.xikage.mythicmobs.skills.mechanics

import io.lumine.xikage.mythicmobs.io.MythicLineConfig
import io.lumine.xikage.mythicmobs.skills.SkillMechanic

open class ThrowMechanic(line: String, mlc: MythicLineConfig) : SkillMechanic(line, mlc)
