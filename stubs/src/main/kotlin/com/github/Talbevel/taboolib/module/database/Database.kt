// Stand-in for TabooLib's database module: a SQL host from the config, a HikariCP pool on MariaDB, and tables whose SQL takes every value as a parameter.
package com.github.Talbevel.taboolib.module.database

import com.github.Talbevel.taboolib.library.configuration.ConfigurationSection
import com.zaxxer.hikari.HikariConfig
import com.zaxxer.hikari.HikariDataSource
import java.sql.PreparedStatement
import java.sql.ResultSet
import javax.sql.DataSource

class HostSQL(val host: String, val port: Int, val user: String, val password: String, val database: String) {
    /**
     * Uses MariaDB's driver on a jdbc:mariadb URL with HikariCP defaults, whereas TabooLib's
     * HostSQL builds a jdbc:mysql URL with its own connection flags.
     */
    fun createDataSource(): DataSource = HikariDataSource(HikariConfig().also {
        it.driverClassName = "org.mariadb.jdbc.Driver"
        it.jdbcUrl = "jdbc:mariadb://$host:$port/$database"
        it.username = user
        it.password = password
    })
}

fun getHost(config: ConfigurationSection, path: String) = HostSQL(
    config.getString("$path.host", "localhost")!!,
    config.getInt("$path.port", 3306),
    config.getString("$path.user", "root")!!,
    config.getString("$path.password", "")!!,
    config.getString("$path.database", "minecraft")!!
)

enum class ColumnTypeSQL { VARCHAR, TINYTEXT }

class Column(val name: String) {
    var sql = ""

    fun id() {
        sql = "BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY"
    }

    fun type(type: ColumnTypeSQL, length: Int = 0) {
        sql = if (length > 0) "$type($length)" else type.name
    }
}

class Where {
    val conditions = ArrayList<String>()
    val params = ArrayList<Any?>()

    infix fun String.eq(value: Any?) {
        conditions += "`$this` = ?"
        params += value
    }
}

class ActionSQL {
    val where = Where()
    var rows = listOf("*")
    val sets = LinkedHashMap<String, Any?>()

    fun where(block: Where.() -> Unit) = where.block()

    fun rows(vararg names: String) {
        rows = names.map { "`$it`" }
    }

    fun set(name: String, value: Any?) {
        sets[name] = value
    }

    val whereSql get() = if (where.conditions.isEmpty()) "" else " WHERE " + where.conditions.joinToString(" AND ")
}

class InsertSQL {
    val values = ArrayList<List<Any?>>()

    fun value(vararg values: Any?) {
        this.values += values.toList()
    }
}

class ResultQuery(val dataSource: DataSource, val sql: String, val params: List<Any?>) {
    fun <T> firstOrNull(block: ResultSet.() -> T): T? = statement(dataSource, sql, params) { s ->
        s.executeQuery().use { if (it.next()) it.block() else null }
    }
}

class Table(val name: String, val host: HostSQL, block: Table.() -> Unit) {
    val columns = ArrayList<Column>()

    init {
        block()
    }

    fun add(name: String, block: Column.() -> Unit) {
        columns += Column(name).apply(block)
    }

    fun createTable(dataSource: DataSource) {
        execute(dataSource, "CREATE TABLE IF NOT EXISTS `$name` (${columns.joinToString { "`${it.name}` ${it.sql}" }})", emptyList())
    }

    fun select(dataSource: DataSource, block: ActionSQL.() -> Unit): ResultQuery {
        val a = ActionSQL().apply(block)
        return ResultQuery(dataSource, "SELECT ${a.rows.joinToString()} FROM `$name`${a.whereSql}", a.where.params)
    }

    fun insert(dataSource: DataSource, vararg columns: String, block: InsertSQL.() -> Unit): Int {
        val rows = InsertSQL().apply(block).values
        if (rows.isEmpty()) return 0
        val row = "(" + columns.joinToString { "?" } + ")"
        return execute(dataSource, "INSERT INTO `$name` (${columns.joinToString { "`$it`" }}) VALUES " + rows.joinToString { row }, rows.flatten())
    }

    fun update(dataSource: DataSource, block: ActionSQL.() -> Unit): Int {
        val a = ActionSQL().apply(block)
        val sets = a.sets.keys.joinToString { "`$it` = ?" }
        return execute(dataSource, "UPDATE `$name` SET $sets${a.whereSql}", a.sets.values + a.where.params)
    }
}

private fun <T> statement(dataSource: DataSource, sql: String, params: List<Any?>, block: (PreparedStatement) -> T): T =
    dataSource.connection.use { c ->
        c.prepareStatement(sql).use { s ->
            params.forEachIndexed { i, v -> s.setObject(i + 1, v) }
            block(s)
        }
    }

private fun execute(dataSource: DataSource, sql: String, params: List<Any?>) = statement(dataSource, sql, params) { it.executeUpdate() }
