/*
 * Stores and loads Profile rows in the SQLite table `Profile` through a Room RoomDatabase, as the
 * implementation of Profile.ProfileDao. The constructor builds the statement holders once: an
 * insertion adapter, an update adapter and two shared DELETE statements. Each write method
 * (insert, update, deleteById) runs one of them inside its own transaction. Each read method
 * (maxUserOrder, getAll, getById) takes a pooled RoomSQLiteQuery, runs it through DBUtil.query,
 * copies cursor columns onto Profile objects by column name, then closes the cursor and releases
 * the query in a finally block. Booleans are stored as 0/1 integers and the subscription status as
 * an int through Profile.SubscriptionStatus.toInt and of.
 */
package com.github.shadowsocks.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every DAO method first calls assertNotSuspendingTransaction on the shared database, so these
 * blocking calls are checked against being run inside a suspending Room transaction.
 */
public final class ProfileDao_Impl implements Profile.ProfileDao {

    /**
     * Database that owns the connection; every adapter and shared statement below is built against
     * it and uses its transactions.
     */
    private final RoomDatabase __db;
    /**
     * Adapter for the full-row UPDATE keyed by id; update() calls its handle method and returns
     * the changed-row count.
     */
    private final EntityDeletionOrUpdateAdapter<Profile> __updateAdapterOfProfile;
    /**
     * Adapter for the 34-column INSERT; insert() uses it to write one Profile and get back the new
     * row id.
     */
    private final EntityInsertionAdapter<Profile> __insertionAdapterOfProfile;
    /**
     * Reusable DELETE-by-id statement; deleteById acquires it, binds the id and must release it
     * afterwards so the next caller can reuse the compiled statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;
    /**
     * Reusable statement that deletes every row of `Profile`, built on the same database as the
     * by-id delete.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only builds query text and binding code; no SQL runs here, so constructing the DAO does not
     * touch the database file.
     */
    public ProfileDao_Impl(RoomDatabase db) {
        this.__db = db;
        // The insert adapter's createQuery and bind must agree: the Nth `?` in the SQL is filled
        // by bind index N, so adding a column means changing both in the same order.
        this.__insertionAdapterOfProfile = new EntityInsertionAdapter<Profile>(db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail the statement instead of replacing or
                // skipping a row. nullif(?, 0) turns an id of 0 into NULL, so a Profile that still
                // has the default id 0 is not written with id 0; the column's own rule supplies
                // the value, and that value is what insertAndReturnId hands back.
                return "INSERT OR ABORT INTO `Profile` (`id`,`name`,`host`,"
                        + "`remotePort`,`password`,`method`,`route`,`remoteDns`,`proxyApps`,"
                        + "`bypass`,`udpdns`,`ipv6`,`metered`,`individual`,`tx`,`rx`,"
                        + "`userOrder`,`plugin`,`udpFallback`,`subscription`,`mode`,`isoCode`,"
                        + "`limitRate`,`disconnectTime`,`groupId`,`isAuto`,`isVip`,`weight`,`ssUrl`,`score`"
                        + ",`gip`,`city`,`isp`,`appConnLimit`) VALUES "
                        + "(nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
                        + "?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills the 34 placeholders from one Profile in column order; nullable strings need an
            // explicit bindNull because bindString on Android rejects a null value.
            @Override
            public void bind(SupportSQLiteStatement stmt, Profile value) {
                // The id is always bound as a number here; it is the SQL nullif, not this code,
                // that maps 0 to NULL.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getHost() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getHost());
                }
                stmt.bindLong(4, value.getRemotePort());
                if (value.getPassword() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPassword());
                }
                if (value.getMethod() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMethod());
                }
                if (value.getRoute() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getRoute());
                }
                if (value.getRemoteDns() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getRemoteDns());
                }
                // Booleans have no SQLite type, so each flag is written as 1 for true and 0 for
                // false; the readers below turn any non-zero value back into true.
                final int _tmp;
                _tmp = value.getProxyApps() ? 1 : 0;
                stmt.bindLong(9, _tmp);
                final int _tmp_1;
                _tmp_1 = value.getBypass() ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getUdpdns() ? 1 : 0;
                stmt.bindLong(11, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.getIpv6() ? 1 : 0;
                stmt.bindLong(12, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.getMetered() ? 1 : 0;
                stmt.bindLong(13, _tmp_4);
                if (value.getIndividual() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getIndividual());
                }
                // tx, rx and userOrder are primitive longs, so they can never be NULL and are
                // bound directly.
                stmt.bindLong(15, value.getTx());
                stmt.bindLong(16, value.getRx());
                stmt.bindLong(17, value.getUserOrder());
                if (value.getPlugin() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getPlugin());
                }
                // udpFallback is a boxed Long; null is kept as SQL NULL rather than being written
                // as 0, so readers can tell "not set" from a real value.
                if (value.getUdpFallback() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.getUdpFallback());
                }
                final int _tmp_5;
                // The enum goes through SubscriptionStatus.toInt; the readers use
                // SubscriptionStatus.of on the same column, so the two must stay inverse or a
                // saved status reads back as a different one.
                _tmp_5 = Profile.SubscriptionStatus.toInt(value.getSubscription());
                stmt.bindLong(20, _tmp_5);
                if (value.getMode() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getMode());
                }
                if (value.getIsoCode() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getIsoCode());
                }
                // limitRate and disconnectTime are primitives and are always written, with 0
                // stored as 0, not NULL.
                stmt.bindLong(23, value.getLimitRate());
                stmt.bindLong(24, value.getDisconnectTime());
                if (value.getGroupId() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getGroupId());
                }
                final int _tmp_6;
                // isAuto and isVip use the is-prefixed getters but follow the same 1/0 mapping as
                // the other flags.
                _tmp_6 = value.isAuto() ? 1 : 0;
                stmt.bindLong(26, _tmp_6);
                final int _tmp_7;
                _tmp_7 = value.isVip() ? 1 : 0;
                stmt.bindLong(27, _tmp_7);
                stmt.bindLong(28, value.getWeight());
                if (value.getSsUrl() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getSsUrl());
                }
                // score is a primitive long, so it is always written, like weight above it.
                stmt.bindLong(30, value.getScore());
                if (value.getGip() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getGip());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getCity());
                }
                if (value.getIsp() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getIsp());
                }
                // appConnLimit fills the last placeholder, number 34, matching the last column in
                // the INSERT list.
                stmt.bindLong(34, value.getAppConnLimit());
            }
        };
        // The update adapter binds the same 34 values as the insert, plus the id a second time for
        // the WHERE clause.
        this.__updateAdapterOfProfile = new EntityDeletionOrUpdateAdapter<Profile>(db) {
            @Override
            public String createQuery() {
                // Every column, id included, is rewritten from the Profile, so a partial Profile
                // overwrites stored values with its defaults. The WHERE matches on the id; if no
                // row has that id nothing is changed and the count is 0. OR ABORT fails the
                // statement on a constraint conflict.
                return "UPDATE OR ABORT `Profile` SET `id` = ?,`name` = ?,`host` = ?,`remotePort` = ?,`password` = ?,`method` = ?,`route` = ?,`remoteDns` = ?,`proxyApps` = ?,`bypass` = ?,`udpdns` = ?,`ipv6` = ?,`metered` = ?,`individual` = ?,`tx` = ?,`rx` = ?,`userOrder` = ?,`plugin` = ?,`udpFallback` = ?,`subscription` = ?,`mode` = ?,`isoCode` = ?,`limitRate` = ?,`disconnectTime` = ?,`groupId` = ?,`isAuto` = ?,`isVip` = ?,`weight` = ?,`ssUrl` = ?,`score` = ?,`gip` = ?,`city` = ?,`isp` = ?,`appConnLimit` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Profile value) {
                // Position 1 sets `id` to the same value that position 35 matches on, so the row
                // keeps its id; unlike the insert there is no nullif, so 0 is used as a literal
                // id.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getHost() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getHost());
                }
                stmt.bindLong(4, value.getRemotePort());
                if (value.getPassword() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPassword());
                }
                if (value.getMethod() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMethod());
                }
                if (value.getRoute() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getRoute());
                }
                if (value.getRemoteDns() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getRemoteDns());
                }
                // Same 1/0 boolean encoding as the insert, so an update and an insert of equal
                // Profiles store identical rows.
                final int _tmp;
                _tmp = value.getProxyApps() ? 1 : 0;
                stmt.bindLong(9, _tmp);
                final int _tmp_1;
                _tmp_1 = value.getBypass() ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getUdpdns() ? 1 : 0;
                stmt.bindLong(11, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.getIpv6() ? 1 : 0;
                stmt.bindLong(12, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.getMetered() ? 1 : 0;
                stmt.bindLong(13, _tmp_4);
                if (value.getIndividual() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getIndividual());
                }
                stmt.bindLong(15, value.getTx());
                stmt.bindLong(16, value.getRx());
                stmt.bindLong(17, value.getUserOrder());
                if (value.getPlugin() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getPlugin());
                }
                // A null udpFallback clears the stored value to NULL on update; it is not left
                // unchanged.
                if (value.getUdpFallback() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.getUdpFallback());
                }
                final int _tmp_5;
                // Same enum-to-int conversion as the insert, so an updated row reads back through
                // SubscriptionStatus.of the same way.
                _tmp_5 = Profile.SubscriptionStatus.toInt(value.getSubscription());
                stmt.bindLong(20, _tmp_5);
                if (value.getMode() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getMode());
                }
                if (value.getIsoCode() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getIsoCode());
                }
                stmt.bindLong(23, value.getLimitRate());
                stmt.bindLong(24, value.getDisconnectTime());
                if (value.getGroupId() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getGroupId());
                }
                final int _tmp_6;
                _tmp_6 = value.isAuto() ? 1 : 0;
                stmt.bindLong(26, _tmp_6);
                final int _tmp_7;
                _tmp_7 = value.isVip() ? 1 : 0;
                stmt.bindLong(27, _tmp_7);
                stmt.bindLong(28, value.getWeight());
                if (value.getSsUrl() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getSsUrl());
                }
                stmt.bindLong(30, value.getScore());
                if (value.getGip() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getGip());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getCity());
                }
                if (value.getIsp() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getIsp());
                }
                stmt.bindLong(34, value.getAppConnLimit());
                // Placeholder 35 is the WHERE `id` = ? parameter; dropping it would leave the
                // UPDATE with an unbound parameter.
                stmt.bindLong(35, value.getId());
            }
        };
        // Compiled on first acquire and reused by later deleteById calls through acquire and
        // release.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Profile` WHERE `id` = ?";
            }
        };
        // Takes no parameters, so nothing needs binding before it runs.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Profile`";
            }
        };
    }

    /**
     * Returns an empty list: the only non-primitive column type, SubscriptionStatus, is mapped by
     * direct static calls inside this class, not by a registered converter class.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Writes one new row and returns the id SQLite assigned to it; a constraint conflict surfaces
     * as an exception from the adapter and the transaction is rolled back.
     */
    @Override
    public long insert(final Profile profile) {
        __db.assertNotSuspendingTransaction();
        // The single insert is wrapped in a transaction so the write is committed only after
        // setTransactionSuccessful.
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfProfile.insertAndReturnId(profile);
            // Marked successful before returning; if this line were skipped, endTransaction in the
            // finally block would roll the insert back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on both success and exception, so the transaction is always closed; an
            // exception thrown before setTransactionSuccessful leaves it unmarked and the insert
            // is undone.
            __db.endTransaction();
        }
    }

    /**
     * Rewrites the row whose id equals profile's id and returns how many rows changed: 1 when
     * found, 0 when no row has that id.
     */
    @Override
    public int update(final Profile profile) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // handle runs the bound UPDATE and adds the affected-row count to the running total,
            // which starts at 0.
            _total += __updateAdapterOfProfile.handle(profile);
            // Commit is marked before returning so endTransaction keeps the change.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns one more than the largest userOrder, giving the next position for a new profile.
     * Example: stored orders 0, 3 and 7 give MAX 7 and a result of 8. On an empty table MAX is
     * NULL and NULL + 1 is NULL, so the method returns null and callers must supply their own
     * first value.
     */
    @Override
    public Long maxUserOrder() {
        final String _sql = "SELECT MAX(`userOrder`) + 1 FROM `Profile`";
        // Acquires a pooled query with zero bound arguments; it must be released after use, which
        // the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false and null mean the cursor is used as returned, with no copy into memory and no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final Long _result;
            // An aggregate without GROUP BY yields one row, so moveToFirst normally succeeds; the
            // else branch still covers an empty cursor by returning null.
            if(_cursor.moveToFirst()) {
                final Long _tmp;
                // Checked with isNull first because getLong cannot report NULL; without this check
                // an empty table would read back as 0 instead of null.
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool, and both run
            // even if reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes the row with the given id and returns the number of rows removed; an id with no row
     * gives 0 and changes nothing.
     */
    @Override
    public int deleteById(final long id) {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement; it is bound before the transaction
        // starts and given back in the finally block.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        // Parameters are numbered from 1, matching the single `?` in the DELETE text.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the affected-row count, which becomes the method's
            // result.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after endTransaction so the shared statement is free for the next
            // deleteById even when the delete throws.
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    /**
     * Loads every row into a new list of Profile objects; an empty table gives an empty list, not
     * null. There is no ORDER BY, so the list is in whatever order SQLite returns, not sorted by
     * userOrder.
     */
    @Override
    public List<Profile> getAll() {
        final String _sql = "SELECT * FROM `Profile`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Same direct, uncancellable cursor as maxUserOrder.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop, so the mapping does not
            // depend on the table's physical column order; getColumnIndexOrThrow throws if a
            // column is missing from the result.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            final int _cursorIndexOfRemotePort = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePort");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
            final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
            final int _cursorIndexOfRemoteDns = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteDns");
            final int _cursorIndexOfProxyApps = CursorUtil.getColumnIndexOrThrow(_cursor, "proxyApps");
            final int _cursorIndexOfBypass = CursorUtil.getColumnIndexOrThrow(_cursor, "bypass");
            final int _cursorIndexOfUdpdns = CursorUtil.getColumnIndexOrThrow(_cursor, "udpdns");
            final int _cursorIndexOfIpv6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ipv6");
            final int _cursorIndexOfMetered = CursorUtil.getColumnIndexOrThrow(_cursor, "metered");
            final int _cursorIndexOfIndividual = CursorUtil.getColumnIndexOrThrow(_cursor, "individual");
            final int _cursorIndexOfTx = CursorUtil.getColumnIndexOrThrow(_cursor, "tx");
            final int _cursorIndexOfRx = CursorUtil.getColumnIndexOrThrow(_cursor, "rx");
            final int _cursorIndexOfUserOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "userOrder");
            final int _cursorIndexOfPlugin = CursorUtil.getColumnIndexOrThrow(_cursor, "plugin");
            final int _cursorIndexOfUdpFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "udpFallback");
            final int _cursorIndexOfSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
            final int _cursorIndexOfIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "isoCode");
            final int _cursorIndexOfLimitRate = CursorUtil.getColumnIndexOrThrow(_cursor, "limitRate");
            final int _cursorIndexOfDisconnectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnectTime");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfIsAuto = CursorUtil.getColumnIndexOrThrow(_cursor, "isAuto");
            final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
            final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
            final int _cursorIndexOfSsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ssUrl");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfGip = CursorUtil.getColumnIndexOrThrow(_cursor, "gip");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
            final int _cursorIndexOfAppConnLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "appConnLimit");
            // getCount pre-sizes the list to the row count so it does not grow while rows are
            // added.
            final List<Profile> _result = new ArrayList<Profile>(_cursor.getCount());
            // moveToNext starts before the first row, so the loop visits every row exactly once
            // and is skipped entirely when there are none.
            while (_cursor.moveToNext()) {
                final Profile _item;
                // A fresh Profile is filled through setters for each row, so no object is shared
                // between list entries.
                _item = new Profile();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpName;
                // Each nullable text column is tested with isNull so a SQL NULL becomes a Java
                // null on the Profile.
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpHost;
                if (_cursor.isNull(_cursorIndexOfHost)) {
                    _tmpHost = null;
                } else {
                    _tmpHost = _cursor.getString(_cursorIndexOfHost);
                }
                _item.setHost(_tmpHost);
                final int _tmpRemotePort;
                // remotePort is read as an int, matching the int setter, and is not null-checked
                // because the field is primitive.
                _tmpRemotePort = _cursor.getInt(_cursorIndexOfRemotePort);
                _item.setRemotePort(_tmpRemotePort);
                final String _tmpPassword;
                if (_cursor.isNull(_cursorIndexOfPassword)) {
                    _tmpPassword = null;
                } else {
                    _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                }
                _item.setPassword(_tmpPassword);
                final String _tmpMethod;
                if (_cursor.isNull(_cursorIndexOfMethod)) {
                    _tmpMethod = null;
                } else {
                    _tmpMethod = _cursor.getString(_cursorIndexOfMethod);
                }
                _item.setMethod(_tmpMethod);
                final String _tmpRoute;
                if (_cursor.isNull(_cursorIndexOfRoute)) {
                    _tmpRoute = null;
                } else {
                    _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
                }
                _item.setRoute(_tmpRoute);
                final String _tmpRemoteDns;
                if (_cursor.isNull(_cursorIndexOfRemoteDns)) {
                    _tmpRemoteDns = null;
                } else {
                    _tmpRemoteDns = _cursor.getString(_cursorIndexOfRemoteDns);
                }
                _item.setRemoteDns(_tmpRemoteDns);
                final boolean _tmpProxyApps;
                final int _tmp;
                // Each flag reads the stored integer and treats any non-zero value as true: 1
                // gives true and 0 gives false.
                _tmp = _cursor.getInt(_cursorIndexOfProxyApps);
                _tmpProxyApps = _tmp != 0;
                _item.setProxyApps(_tmpProxyApps);
                final boolean _tmpBypass;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfBypass);
                _tmpBypass = _tmp_1 != 0;
                _item.setBypass(_tmpBypass);
                final boolean _tmpUdpdns;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfUdpdns);
                _tmpUdpdns = _tmp_2 != 0;
                _item.setUdpdns(_tmpUdpdns);
                final boolean _tmpIpv6;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIpv6);
                _tmpIpv6 = _tmp_3 != 0;
                _item.setIpv6(_tmpIpv6);
                final boolean _tmpMetered;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMetered);
                _tmpMetered = _tmp_4 != 0;
                _item.setMetered(_tmpMetered);
                final String _tmpIndividual;
                if (_cursor.isNull(_cursorIndexOfIndividual)) {
                    _tmpIndividual = null;
                } else {
                    _tmpIndividual = _cursor.getString(_cursorIndexOfIndividual);
                }
                _item.setIndividual(_tmpIndividual);
                final long _tmpTx;
                _tmpTx = _cursor.getLong(_cursorIndexOfTx);
                _item.setTx(_tmpTx);
                final long _tmpRx;
                _tmpRx = _cursor.getLong(_cursorIndexOfRx);
                _item.setRx(_tmpRx);
                final long _tmpUserOrder;
                // userOrder is read as a long, the same column maxUserOrder adds 1 to.
                _tmpUserOrder = _cursor.getLong(_cursorIndexOfUserOrder);
                _item.setUserOrder(_tmpUserOrder);
                final String _tmpPlugin;
                if (_cursor.isNull(_cursorIndexOfPlugin)) {
                    _tmpPlugin = null;
                } else {
                    _tmpPlugin = _cursor.getString(_cursorIndexOfPlugin);
                }
                _item.setPlugin(_tmpPlugin);
                final Long _tmpUdpFallback;
                // udpFallback keeps NULL as null, mirroring how the adapters write a null value.
                if (_cursor.isNull(_cursorIndexOfUdpFallback)) {
                    _tmpUdpFallback = null;
                } else {
                    _tmpUdpFallback = _cursor.getLong(_cursorIndexOfUdpFallback);
                }
                _item.setUdpFallback(_tmpUdpFallback);
                final Profile.SubscriptionStatus _tmpSubscription;
                // The stored int goes through SubscriptionStatus.of, the inverse of the toInt used
                // when writing.
                _tmpSubscription = Profile.SubscriptionStatus.of(_cursor.getInt(_cursorIndexOfSubscription));
                _item.setSubscription(_tmpSubscription);
                final String _tmpMode;
                if (_cursor.isNull(_cursorIndexOfMode)) {
                    _tmpMode = null;
                } else {
                    _tmpMode = _cursor.getString(_cursorIndexOfMode);
                }
                _item.setMode(_tmpMode);
                final String _tmpIsoCode;
                if (_cursor.isNull(_cursorIndexOfIsoCode)) {
                    _tmpIsoCode = null;
                } else {
                    _tmpIsoCode = _cursor.getString(_cursorIndexOfIsoCode);
                }
                _item.setIsoCode(_tmpIsoCode);
                final int _tmpLimitRate;
                _tmpLimitRate = _cursor.getInt(_cursorIndexOfLimitRate);
                _item.setLimitRate(_tmpLimitRate);
                final long _tmpDisconnectTime;
                // disconnectTime is a primitive long and is copied as stored, with no conversion.
                _tmpDisconnectTime = _cursor.getLong(_cursorIndexOfDisconnectTime);
                _item.setDisconnectTime(_tmpDisconnectTime);
                final String _tmpGroupId;
                if (_cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpGroupId = null;
                } else {
                    _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                }
                _item.setGroupId(_tmpGroupId);
                final boolean _tmpIsAuto;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsAuto);
                _tmpIsAuto = _tmp_5 != 0;
                // setAuto and setVip take the decoded booleans from the isAuto and isVip columns.
                _item.setAuto(_tmpIsAuto);
                final boolean _tmpIsVip;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsVip);
                _tmpIsVip = _tmp_6 != 0;
                _item.setVip(_tmpIsVip);
                final int _tmpWeight;
                _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
                _item.setWeight(_tmpWeight);
                final String _tmpSsUrl;
                if (_cursor.isNull(_cursorIndexOfSsUrl)) {
                    _tmpSsUrl = null;
                } else {
                    _tmpSsUrl = _cursor.getString(_cursorIndexOfSsUrl);
                }
                _item.setSsUrl(_tmpSsUrl);
                final long _tmpScore;
                // score is read with getLong to match its long setter; weight just above uses
                // getInt.
                _tmpScore = _cursor.getLong(_cursorIndexOfScore);
                _item.setScore(_tmpScore);
                final String _tmpGip;
                if (_cursor.isNull(_cursorIndexOfGip)) {
                    _tmpGip = null;
                } else {
                    _tmpGip = _cursor.getString(_cursorIndexOfGip);
                }
                _item.setGip(_tmpGip);
                final String _tmpCity;
                if (_cursor.isNull(_cursorIndexOfCity)) {
                    _tmpCity = null;
                } else {
                    _tmpCity = _cursor.getString(_cursorIndexOfCity);
                }
                _item.setCity(_tmpCity);
                final String _tmpIsp;
                if (_cursor.isNull(_cursorIndexOfIsp)) {
                    _tmpIsp = null;
                } else {
                    _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
                }
                _item.setIsp(_tmpIsp);
                final int _tmpAppConnLimit;
                // appConnLimit is the last column mapped; every column in the INSERT list has a
                // matching read in this loop.
                _tmpAppConnLimit = _cursor.getInt(_cursorIndexOfAppConnLimit);
                _item.setAppConnLimit(_tmpAppConnLimit);
                // The item is appended only after all 34 columns are set, so callers never see a
                // half-filled Profile.
                _result.add(_item);
            }
            // Returned before the finally block runs; the list holds plain objects, so it stays
            // valid after the cursor is closed.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the Profile whose id matches, or null when no row has that id.
     */
    @Override
    public Profile getById(final long id) {
        final String _sql = "SELECT * FROM `Profile` WHERE `id` = ?";
        // Pooled query sized for one argument, matching the single `?` in the WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound at index 1; parameter indexes start at 1, not 0.
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are mapped by name exactly as in getAll, so a change to the Profile columns
            // has to be made in both readers.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            final int _cursorIndexOfRemotePort = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePort");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
            final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
            final int _cursorIndexOfRemoteDns = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteDns");
            final int _cursorIndexOfProxyApps = CursorUtil.getColumnIndexOrThrow(_cursor, "proxyApps");
            final int _cursorIndexOfBypass = CursorUtil.getColumnIndexOrThrow(_cursor, "bypass");
            final int _cursorIndexOfUdpdns = CursorUtil.getColumnIndexOrThrow(_cursor, "udpdns");
            final int _cursorIndexOfIpv6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ipv6");
            final int _cursorIndexOfMetered = CursorUtil.getColumnIndexOrThrow(_cursor, "metered");
            final int _cursorIndexOfIndividual = CursorUtil.getColumnIndexOrThrow(_cursor, "individual");
            final int _cursorIndexOfTx = CursorUtil.getColumnIndexOrThrow(_cursor, "tx");
            final int _cursorIndexOfRx = CursorUtil.getColumnIndexOrThrow(_cursor, "rx");
            final int _cursorIndexOfUserOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "userOrder");
            final int _cursorIndexOfPlugin = CursorUtil.getColumnIndexOrThrow(_cursor, "plugin");
            final int _cursorIndexOfUdpFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "udpFallback");
            final int _cursorIndexOfSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
            final int _cursorIndexOfIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "isoCode");
            final int _cursorIndexOfLimitRate = CursorUtil.getColumnIndexOrThrow(_cursor, "limitRate");
            final int _cursorIndexOfDisconnectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnectTime");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfIsAuto = CursorUtil.getColumnIndexOrThrow(_cursor, "isAuto");
            final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
            final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
            final int _cursorIndexOfSsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ssUrl");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfGip = CursorUtil.getColumnIndexOrThrow(_cursor, "gip");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
            final int _cursorIndexOfAppConnLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "appConnLimit");
            final Profile _result;
            // Only the first matching row is read; if several rows had the same id the rest would
            // be ignored.
            if(_cursor.moveToFirst()) {
                // The Profile is created only when a row exists, so a missing id never yields an
                // empty Profile.
                _result = new Profile();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result.setName(_tmpName);
                final String _tmpHost;
                if (_cursor.isNull(_cursorIndexOfHost)) {
                    _tmpHost = null;
                } else {
                    _tmpHost = _cursor.getString(_cursorIndexOfHost);
                }
                _result.setHost(_tmpHost);
                final int _tmpRemotePort;
                _tmpRemotePort = _cursor.getInt(_cursorIndexOfRemotePort);
                _result.setRemotePort(_tmpRemotePort);
                final String _tmpPassword;
                if (_cursor.isNull(_cursorIndexOfPassword)) {
                    _tmpPassword = null;
                } else {
                    _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                }
                _result.setPassword(_tmpPassword);
                final String _tmpMethod;
                if (_cursor.isNull(_cursorIndexOfMethod)) {
                    _tmpMethod = null;
                } else {
                    _tmpMethod = _cursor.getString(_cursorIndexOfMethod);
                }
                _result.setMethod(_tmpMethod);
                final String _tmpRoute;
                if (_cursor.isNull(_cursorIndexOfRoute)) {
                    _tmpRoute = null;
                } else {
                    _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
                }
                _result.setRoute(_tmpRoute);
                final String _tmpRemoteDns;
                if (_cursor.isNull(_cursorIndexOfRemoteDns)) {
                    _tmpRemoteDns = null;
                } else {
                    _tmpRemoteDns = _cursor.getString(_cursorIndexOfRemoteDns);
                }
                _result.setRemoteDns(_tmpRemoteDns);
                final boolean _tmpProxyApps;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfProxyApps);
                // Same non-zero-is-true rule as getAll for every flag column.
                _tmpProxyApps = _tmp != 0;
                _result.setProxyApps(_tmpProxyApps);
                final boolean _tmpBypass;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfBypass);
                _tmpBypass = _tmp_1 != 0;
                _result.setBypass(_tmpBypass);
                final boolean _tmpUdpdns;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfUdpdns);
                _tmpUdpdns = _tmp_2 != 0;
                _result.setUdpdns(_tmpUdpdns);
                final boolean _tmpIpv6;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIpv6);
                _tmpIpv6 = _tmp_3 != 0;
                _result.setIpv6(_tmpIpv6);
                final boolean _tmpMetered;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMetered);
                _tmpMetered = _tmp_4 != 0;
                _result.setMetered(_tmpMetered);
                final String _tmpIndividual;
                if (_cursor.isNull(_cursorIndexOfIndividual)) {
                    _tmpIndividual = null;
                } else {
                    _tmpIndividual = _cursor.getString(_cursorIndexOfIndividual);
                }
                _result.setIndividual(_tmpIndividual);
                final long _tmpTx;
                _tmpTx = _cursor.getLong(_cursorIndexOfTx);
                _result.setTx(_tmpTx);
                final long _tmpRx;
                _tmpRx = _cursor.getLong(_cursorIndexOfRx);
                _result.setRx(_tmpRx);
                final long _tmpUserOrder;
                _tmpUserOrder = _cursor.getLong(_cursorIndexOfUserOrder);
                _result.setUserOrder(_tmpUserOrder);
                final String _tmpPlugin;
                if (_cursor.isNull(_cursorIndexOfPlugin)) {
                    _tmpPlugin = null;
                } else {
                    _tmpPlugin = _cursor.getString(_cursorIndexOfPlugin);
                }
                _result.setPlugin(_tmpPlugin);
                final Long _tmpUdpFallback;
                if (_cursor.isNull(_cursorIndexOfUdpFallback)) {
                    _tmpUdpFallback = null;
                } else {
                    _tmpUdpFallback = _cursor.getLong(_cursorIndexOfUdpFallback);
                }
                _result.setUdpFallback(_tmpUdpFallback);
                final Profile.SubscriptionStatus _tmpSubscription;
                // Uses the same SubscriptionStatus.of conversion as getAll, so both readers decode
                // a stored status the same way.
                _tmpSubscription = Profile.SubscriptionStatus.of(_cursor.getInt(_cursorIndexOfSubscription));
                _result.setSubscription(_tmpSubscription);
                final String _tmpMode;
                if (_cursor.isNull(_cursorIndexOfMode)) {
                    _tmpMode = null;
                } else {
                    _tmpMode = _cursor.getString(_cursorIndexOfMode);
                }
                _result.setMode(_tmpMode);
                final String _tmpIsoCode;
                if (_cursor.isNull(_cursorIndexOfIsoCode)) {
                    _tmpIsoCode = null;
                } else {
                    _tmpIsoCode = _cursor.getString(_cursorIndexOfIsoCode);
                }
                _result.setIsoCode(_tmpIsoCode);
                final int _tmpLimitRate;
                _tmpLimitRate = _cursor.getInt(_cursorIndexOfLimitRate);
                _result.setLimitRate(_tmpLimitRate);
                final long _tmpDisconnectTime;
                _tmpDisconnectTime = _cursor.getLong(_cursorIndexOfDisconnectTime);
                _result.setDisconnectTime(_tmpDisconnectTime);
                final String _tmpGroupId;
                if (_cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpGroupId = null;
                } else {
                    _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                }
                _result.setGroupId(_tmpGroupId);
                final boolean _tmpIsAuto;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsAuto);
                _tmpIsAuto = _tmp_5 != 0;
                _result.setAuto(_tmpIsAuto);
                final boolean _tmpIsVip;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsVip);
                _tmpIsVip = _tmp_6 != 0;
                _result.setVip(_tmpIsVip);
                final int _tmpWeight;
                _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
                _result.setWeight(_tmpWeight);
                final String _tmpSsUrl;
                if (_cursor.isNull(_cursorIndexOfSsUrl)) {
                    _tmpSsUrl = null;
                } else {
                    _tmpSsUrl = _cursor.getString(_cursorIndexOfSsUrl);
                }
                _result.setSsUrl(_tmpSsUrl);
                final long _tmpScore;
                _tmpScore = _cursor.getLong(_cursorIndexOfScore);
                _result.setScore(_tmpScore);
                final String _tmpGip;
                if (_cursor.isNull(_cursorIndexOfGip)) {
                    _tmpGip = null;
                } else {
                    _tmpGip = _cursor.getString(_cursorIndexOfGip);
                }
                _result.setGip(_tmpGip);
                final String _tmpCity;
                if (_cursor.isNull(_cursorIndexOfCity)) {
                    _tmpCity = null;
                } else {
                    _tmpCity = _cursor.getString(_cursorIndexOfCity);
                }
                _result.setCity(_tmpCity);
                final String _tmpIsp;
                if (_cursor.isNull(_cursorIndexOfIsp)) {
                    _tmpIsp = null;
                } else {
                    _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
                }
                _result.setIsp(_tmpIsp);
                final int _tmpAppConnLimit;
                _tmpAppConnLimit = _cursor.getInt(_cursorIndexOfAppConnLimit);
                _result.setAppConnLimit(_tmpAppConnLimit);
            } else {
                // No matching row: the method returns null rather than throwing, so callers must
                // null-check the result.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query returned to the pool on every path, including
            // when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}
