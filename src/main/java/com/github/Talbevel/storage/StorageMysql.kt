/*
 * Stores hook lock names in a SQL table keyed by player UUID, with connection settings taken from
 * the database.sql config section. Construction builds the table definition and calls createTable,
 * which also opens the lazily created data source. Each get or set first ensures the player has a
 * row holding the default name, then reads or updates that row's name column.
 */
package com.github.talbevel.storage

import com.github.Talbevel.taboolib.module.database.ColumnTypeSQL
import com.github.Talbevel.taboolib.module.database.Table
import com.github.Talbevel.taboolib.module.database.getHost
import com.github.talbevel.core.Lorder
import org.bukkit.entity.Player
import javax.sql.DataSource

class StorageMysql:Storage {

    companion object{
        const val ID = "id"

        const val UUID = "uuid"

        const val HookLockName = "HookLockName"
    }

    val host = getHost(Lorder.config,"database.sql")

    val userTable = Table("talbevel_user", host){
        add(ID){
            id()
        }
        add(UUID) {
            type(ColumnTypeSQL.VARCHAR, 36)
        }
        add(HookLockName) {
            type(ColumnTypeSQL.TINYTEXT)
        }
    }
    /**
     * Created on first access, which happens when the init block calls createTable.
     */
    val dataSource: DataSource by lazy {
        host.createDataSource()
    }

    init {
        userTable.createTable(dataSource)
    }


    /**
     * 若不存在则创建钩锁数据
     * @param player Player
     */
    fun createHookLock(player: Player){
        val uuid = player.uniqueId.toString()
        // Only the UUID column is read, to test whether a row exists; null means a new row is
        // inserted with the default name.
        val select = userTable.select(dataSource) {
            where { UUID eq uuid }
            rows(UUID)
        }.firstOrNull {
            getString(UUID)
        }
        if (select==null){
            userTable.insert(dataSource, UUID,HookLockName) {
                value(player.uniqueId.toString(),"钩锁")
            }
        }
    }


    override fun getHookLockName(player: Player):String {
        createHookLock(player)
        val rows = userTable.select(dataSource) {
            where { UUID eq player.uniqueId.toString() }
            rows(HookLockName)
        }
        // The default applies if no row is found or the column holds null.
        return rows.firstOrNull {
            getString(HookLockName)
        } ?: "钩锁"
    }

    override fun setHookLockName(player: Player, name: String) {
        createHookLock(player)
        userTable.update(dataSource) {
            where { UUID eq player.uniqueId.toString() }
            set(HookLockName,name)
        }
    }
}
