// Stand-in for MythicMobs' skills: a mechanic built from its line, one cast at an entity, and the cast's metadata.
package io.lumine.xikage.mythicmobs.skills

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity
import io.lumine.xikage.mythicmobs.io.MythicLineConfig
import io.lumine.xikage.mythicmobs.mobs.ActiveMob
import io.lumine.xikage.mythicmobs.skills.placeholders.PlaceholderMeta

abstract class SkillMechanic(val line: String, val config: MythicLineConfig)

interface ITargetedEntitySkill {
    fun castAtEntity(data: SkillMetadata, target: AbstractEntity): Boolean
}

class SkillMetadata(val caster: ActiveMob) : PlaceholderMeta
