/*
 * Checks the storage backends. MYSQL keeps the hook-lock name across a restart, and an unknown
 * database.use type fails once storage is first used.
 */
package com.github.talbevel

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StorageMysqlTest {

    @Test
    fun `MYSQL keeps the hook-lock name in talbevel_user, across a restart`() {
        // This test needs a reachable MySQL server on localhost:3306 with this user and database.
        val sql = "database:\n  use: MYSQL\n  sql:\n    host: localhost\n    port: 3306\n    user: talbevel\n    password: talbevel\n    database: talbevel\n"
        val server = TestServer("PlaceholderAPI", config = sql)
        // The nanosecond suffix keeps rows left by earlier runs from matching, since the database
        // outlives the temporary folder.
        val name = "P${System.nanoTime() % 1000000}"
        // An unsaved player reads the default hook-lock name 钩锁.
        assertEquals(listOf("[PlaceholderAPI] 钩锁"), server.run("join $name", "papi $name %talbevel_hooklock%"))
        assertEquals(listOf("[控制台] §a设置成功", "[PlaceholderAPI] 飞爪"), server.run("talbevel hooklock $name 飞爪", "papi $name %talbevel_hooklock%"))
        server.restart()
        assertEquals(listOf("[PlaceholderAPI] 飞爪"), server.run("join $name", "papi $name %talbevel_hooklock%"))
    }
}

class StorageUnknownTest {

    @Test
    fun `another storage type fails with 找不到存储方式`() {
        val server = TestServer("PlaceholderAPI", config = "database:\n  use: mongo\n")
        // The join prints nothing. The failure shows only when hooklock uses the storage, as that
        // call's single line.
        assertTrue(server.run("join S", "talbevel hooklock S x").single().endsWith("IllegalStateException: 找不到存储方式"))
    }
}
