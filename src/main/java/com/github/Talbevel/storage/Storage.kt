/*
 * Declares per-player hook lock name storage and selects one shared backend from the database.use
 * setting.
 */
package com.github.talbevel.storage

import com.github.talbevel.core.Lorder
import org.bukkit.entity.Player

interface Storage {
    fun getHookLockName(player: Player):String

    fun setHookLockName(player: Player,name:String)


    companion object{
        // Chosen once on first access, so later config changes never switch backend; value
        // matching is case-sensitive.
        val INSTANCE by lazy {
            when(type){
                "MYSQL","sql"->StorageMysql()
                "LOCAL","yml"->StorageLocal()
                else-> error("找不到存储方式")
            }
        }

        val type get() = Lorder.config.getString("database.use","LOCAL")!!
    }
}
