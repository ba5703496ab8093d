// Stand-in for MythicMobs' active mobs and their manager.
package io.lumine.xikage.mythicmobs.mobs

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity
import org.bukkit.entity.LivingEntity
import standin.Out
import java.util.Optional
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class ActiveMob(val entity: LivingEntity) {
    var isUsingDamageSkill = false

    /**
     * Only prints the signal; MythicMobs would run the mob's onSignal skills.
     */
    fun signalMob(trigger: AbstractEntity, signal: String) = Out.say("MythicMobs", "${entity.name} 收到信号 $signal")
}

class MobManager {
    val mobs = ConcurrentHashMap<UUID, ActiveMob>()

    fun register(entity: LivingEntity) {
        mobs[entity.uniqueId] = ActiveMob(entity)
    }

    fun getActiveMob(uuid: UUID): Optional<ActiveMob> = Optional.ofNullable(mobs[uuid])
}
