package com.bribeza.chat.conversation

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.bribeza.base.app.BaseApplication

/** The chat database (conversations and messages) that ChatRepository reads and writes. */
class YoloDbOpHelper private constructor(private val context: Context) :
    SQLiteOpenHelper(context, "yolo_chat.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE conversation (conversation_id TEXT PRIMARY KEY, role_id TEXT NOT NULL, " +
                    "title TEXT NOT NULL, create_time INTEGER NOT NULL)"
        )
        db.execSQL(
            "CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_id TEXT NOT NULL, " +
                    "msg_from TEXT NOT NULL, task_id TEXT NOT NULL, state TEXT NOT NULL, question TEXT NOT NULL, " +
                    "create_time INTEGER NOT NULL, items TEXT NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        private var helper: YoloDbOpHelper? = null

        /** The helper of the running application. */
        val instance: YoloDbOpHelper
            @Synchronized get() {
                val app = BaseApplication.application()
                return helper?.takeIf { it.context === app } ?: YoloDbOpHelper(app).also { helper = it }
            }

        /**
         * After a message change, moves the write-ahead log into the database file so the stored
         * messages are on disk. [title] only names the conversation in the log.
         */
        fun flushMessageChange(changed: Boolean, title: String) {
            if (!changed) return
            instance.writableDatabase.rawQuery("PRAGMA wal_checkpoint(PASSIVE)", null).use { it.moveToFirst() }
        }
    }
}
