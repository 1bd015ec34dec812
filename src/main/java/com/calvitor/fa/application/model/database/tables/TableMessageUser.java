/*
 * Reads rows of the message_users table into MessageUserInfo objects through one lazily created
 * instance. Both queries open the readable database from DatabaseHelper, select the four user
 * columns, let MessageUserInfo fill itself from each cursor row and close the cursor before
 * returning.
 */
package com.calvitor.fa.application.model.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.calvitor.fa.application.model.database.DatabaseHelper;
import com.calvitor.fa.application.model.message.MessageUserInfo;

import java.util.ArrayList;
import java.util.List;

public class TableMessageUser implements BaseColumns {
    private static TableMessageUser INSTANCE;

    public final static String USER_ID = "user_id";

    public final static String USER_NAME = "user_name";

    public final static String USER_GENDER = "user_gender";

    public final static String USER_AVATAR_ID = "user_avatar_id";

    /**
     * Projection passed to both queries, so every cursor handed to fromSQLData carries exactly
     * these four columns.
     */
    public static String[] columns = {USER_ID, USER_NAME, USER_GENDER, USER_AVATAR_ID};

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static TableMessageUser getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TableMessageUser();
        }

        return INSTANCE;
    }

    /**
     * Returns only the first row whose user_id equals userId, or null when none matches; the break
     * stops the loop after one row.
     */
    public MessageUserInfo queryByUserId(long userId) {

        MessageUserInfo userInfo = null;

        SQLiteDatabase tableMessageUser = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor cs = tableMessageUser.query("message_users", columns, USER_ID + " = "
                + userId, null, null, null, null);

        while (cs.moveToNext()) {
            userInfo = new MessageUserInfo();
            userInfo.fromSQLData(cs);
            break;
        }

        cs.close();

        return userInfo;

    }

    /**
     * Returns one entry per row; with no rows the list is empty, never null.
     */
    public List<MessageUserInfo> queryAllMessageUser() {
        List<MessageUserInfo> records = new ArrayList<>();

        SQLiteDatabase tableMessageUser = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor cs = tableMessageUser.query("message_users", columns, null, null, null,
                null, null);

        while (cs.moveToNext()) {
            MessageUserInfo mui = new MessageUserInfo();
            mui.fromSQLData(cs);
            records.add(mui);
        }

        cs.close();

        return records;
    }
}
