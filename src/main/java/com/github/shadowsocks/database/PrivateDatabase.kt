/*
 * Keeps one Room database for the whole process, in the file profile.db, holding the Profile
 * table. It is created the first time a DAO is asked for. PrivateDatabase_Impl gives Room what it
 * needs to open it: a version 1 open helper that creates or drops the table, an invalidation
 * tracker on Profile, row clearing, and the DAO's type converters.
 */
package com.github.shadowsocks.database

import android.content.Context
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/** The profile database; its DAO is ProfileDao_Impl. */
abstract class PrivateDatabase : RoomDatabase() {
    abstract fun profileDao(): Profile.ProfileDao

    companion object {
        @Volatile
        private var instance: PrivateDatabase? = null

        @JvmStatic
        fun profileDao(context: Context): Profile.ProfileDao = (instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, PrivateDatabase::class.java, "profile.db")
                .build().also { instance = it }
        }).profileDao()
    }
}

/** What room-compiler would write for PrivateDatabase (Room loads it by this name). */
class PrivateDatabase_Impl : PrivateDatabase() {
    /**
     * The DAO is built on its first use and the same object is returned after that.
     */
    private val dao by lazy { ProfileDao_Impl(this) }

    override fun profileDao(): Profile.ProfileDao = dao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Schema version 1 uses the same hash for both the identity and legacy checks.
        // createAllTables runs the single CREATE statement, and dropAllTables removes the table.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) = db.execSQL(CREATE)
            override fun dropAllTables(db: SupportSQLiteDatabase) = db.execSQL("DROP TABLE IF EXISTS `Profile`")
            override fun onCreate(db: SupportSQLiteDatabase) {}
            override fun onOpen(db: SupportSQLiteDatabase) {}
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, "profile-v1", "profile-v1")
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build())
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, "Profile")

    /**
     * Only the rows are deleted and the table stays in place, so AUTOINCREMENT ids carry on from
     * the last one used.
     */
    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM `Profile`")
    }

    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> =
        mapOf(Profile.ProfileDao::class.java to ProfileDao_Impl.getRequiredConverters())

    private companion object {
        // The columns follow Profile's fields. Booleans and the subscription status are stored as
        // INTEGER, and nullable Kotlin fields become columns without NOT NULL.
        const val CREATE = "CREATE TABLE IF NOT EXISTS `Profile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "`name` TEXT, `host` TEXT, `remotePort` INTEGER NOT NULL, `password` TEXT, `method` TEXT, `route` TEXT, " +
            "`remoteDns` TEXT, `proxyApps` INTEGER NOT NULL, `bypass` INTEGER NOT NULL, `udpdns` INTEGER NOT NULL, " +
            "`ipv6` INTEGER NOT NULL, `metered` INTEGER NOT NULL, `individual` TEXT, `tx` INTEGER NOT NULL, " +
            "`rx` INTEGER NOT NULL, `userOrder` INTEGER NOT NULL, `plugin` TEXT, `udpFallback` INTEGER, " +
            "`subscription` INTEGER NOT NULL, `mode` TEXT, `isoCode` TEXT, `limitRate` INTEGER NOT NULL, " +
            "`disconnectTime` INTEGER NOT NULL, `groupId` TEXT, `isAuto` INTEGER NOT NULL, `isVip` INTEGER NOT NULL, " +
            "`weight` INTEGER NOT NULL, `ssUrl` TEXT, `score` INTEGER NOT NULL, `gip` TEXT, `city` TEXT, `isp` TEXT, " +
            "`appConnLimit` INTEGER NOT NULL)"
    }
}
