/*
 * Reads system notices from the notices table through one lazily created instance: the full list
 * newest first, the count of unread ones, whether an id is stored, and the id of the most recently
 * sent notice. Every method opens the readable database from DatabaseHelper and closes its cursor
 * before returning.
 */
package com.calvitor.fa.application.model.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.calvitor.fa.application.model.database.DatabaseHelper;
import com.calvitor.fa.application.model.message.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

public class TableNotices implements BaseColumns {
    private static TableNotices INSTANCE;

    public static final String NOTICE_ID = "notice_id";

    public static final String NOTICE_TITLE = "notice_title";

    public static final String NOTICE_CONTEXT = "notice_context";

    public static final String NOTICE_SEND_TIME = "notice_send_time";

    public static final String NOTICE_NEW_FLAG = "is_new";  // 1 for new

    public static String[] columns = {
            NOTICE_ID, NOTICE_TITLE, NOTICE_CONTEXT, NOTICE_SEND_TIME, NOTICE_NEW_FLAG
    };

    public static TableNotices getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TableNotices();
        }

        return INSTANCE;
    }

    /**
     * Each row becomes a NoticeInfo filled from the cursor; descending send time puts the newest
     * notice first, and an empty table gives an empty list.
     */
    public List<NoticeInfo> queryAllNotice() {
        List<NoticeInfo> records = new ArrayList<>();

        SQLiteDatabase tableNotices = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor cs = tableNotices.query("notices", columns, null, null, null, null,
                NOTICE_SEND_TIME + " desc");

        while (cs.moveToNext()) {
            NoticeInfo noticeInfo = new NoticeInfo();
            noticeInfo.fromSQLData(cs);

            records.add(noticeInfo);
        }

        cs.close();

        return records;
    }

    /**
     * Counts rows by stepping through a cursor of ids whose filter concatenates to is_new=1.
     */
    public int queryNewNoticeCount() {
        SQLiteDatabase tableNotices = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cs = tableNotices.query("notices",
                new String[]{NOTICE_ID},
                NOTICE_NEW_FLAG + '=' + 1,
                null, null, null,
                NOTICE_SEND_TIME + " desc");

        int count = 0;

        while (cs.moveToNext()) {
            count += 1;
        }

        cs.close();

        return count;
    }

    /**
     * True as soon as one row has the given notice id; duplicates do not change the result.
     */
    public boolean isExistNotice(long noticeId) {
        SQLiteDatabase tableNotices = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor cs = tableNotices.query("notices", new String[]{NOTICE_ID},
                NOTICE_ID + '=' + noticeId, null, null, null, null);

        boolean result = false;
        if (cs.moveToNext()) {
            result = true;
        }

        cs.close();

        return result;
    }

    /**
     * Ascending send time makes the last cursor row the latest notice; returns 0 when the table
     * has no rows.
     */
    public long getLastNoticeId() {
        SQLiteDatabase tableNotices = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor cs = tableNotices.query("notices", new String[]{NOTICE_ID},
                null, null, null, null, NOTICE_SEND_TIME);
        int columnIndexNoticeId = cs.getColumnIndex(NOTICE_ID);

        long result = 0;

        if (cs.moveToLast()) {
            long lastId = cs.getLong(columnIndexNoticeId);
            result = lastId;
        }

        cs.close();

        return result;
    }
}
