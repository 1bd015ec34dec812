/*
 * Stores and reads chat messages in the messages table through one lazily created instance. insert
 * picks a random id not yet in the table and hands the message to DatabaseHandler. The queries
 * select the conversation between the current user, taken from UserInfo, and a given friend in
 * either direction, or count rows flagged as new. Each query opens the readable database from
 * DatabaseHelper and closes its cursor before returning.
 */
package com.calvitor.fa.application.model.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.calvitor.fa.application.model.database.DatabaseHandler;
import com.calvitor.fa.application.model.database.DatabaseHelper;
import com.calvitor.fa.application.model.message.MessageEntry;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.math.FastMath;

import java.util.ArrayList;
import java.util.List;

public class TableMessages implements BaseColumns {
    private static TableMessages INSTANCE;

    public final static String UNIQUE_ID = "id";

    public final static String FROM_ID = "from_id";

    public final static String TO_ID = "to_id";

    public final static String CONTENT = "content";

    public final static String TIME = "time";

    public final static String NEW_FLAG = "is_new";

    public static String[] columns = {UNIQUE_ID, FROM_ID, TO_ID, CONTENT, TIME, NEW_FLAG};

    /**
     * Number of collisions tolerated while drawing a fresh id; the eleventh collision aborts the
     * insert.
     */
    private final static int MAX_UNIQUE_ID_CHECK_TIME = 10;

    public static TableMessages getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TableMessages();
        }

        return INSTANCE;
    }

    /**
     * Draws candidate ids from FastMath.nextRandomInt and queries each one; an empty result means
     * the id is unused. Each colliding cursor is closed and counted, so checkTime reaches 11 on
     * the eleventh collision and a RuntimeException ends the insert. Returns whatever
     * DatabaseHandler.insert reports.
     */
    public boolean insert(MessageEntry message) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        long uid;
        int checkTime = 0;
        Cursor cs;
        while (true) {
            uid = FastMath.nextRandomInt();
            String where = UNIQUE_ID + "=" + uid;

            cs = db.query("messages", columns, where, null, null, null, null);
            if (cs == null) {
                break;
            } else if (cs.getCount() == 0) {
                break;
            } else {
                cs.close();
            }

            checkTime += 1;

            if (checkTime > MAX_UNIQUE_ID_CHECK_TIME) {
                throw new RuntimeException("can't random a unique id for new message.");
            }
        }

        // Closes the cursor of the successful lookup, which the loop left open when it broke.
        cs.close();

        // The chosen id is set before DatabaseHandler stores the message.
        message.setUniqueId(uid);

        DatabaseHandler tableHandler = DatabaseHandler.getInstance();

        boolean state = tableHandler.insert(message);

        return state;
    }

    public List<MessageEntry> queryMyAndFriendMessages(long friendId) {
        long myId = UserInfo.getInstance().getUserId();

        SQLiteDatabase tableMessages = DatabaseHelper.getInstance().getReadableDatabase();
        // SQL AND binds tighter than OR, so this selects messages from me to the friend or from
        // the friend to me; ordering by time puts the oldest first.
        Cursor cs = tableMessages.query("messages", columns, FROM_ID + "="
                        + myId + " and " + TO_ID + "=" + friendId + " or " + FROM_ID + "="
                        + friendId + " and " + TO_ID + "=" + myId, null, null, null, TIME);

        ArrayList<MessageEntry> records = new ArrayList<>();

        while (cs.moveToNext()) {
            MessageEntry currInfo = new MessageEntry();
            currInfo.fromSQLData(cs);
            records.add(currInfo);
        }

        cs.close();

        return records;
    }

    public int queryMessageEntriesCount(long friendId) {
        long myId = UserInfo.getInstance().getUserId();
        SQLiteDatabase tableMessages = DatabaseHelper.getInstance().getReadableDatabase();
        // Only the id column is fetched because rows are just counted while stepping the cursor;
        // the filter matches both directions as in queryMyAndFriendMessages.
        Cursor cs = tableMessages.query("messages", new String[]{UNIQUE_ID},
                FROM_ID + "=" + myId + " and " + TO_ID + "=" + friendId + " or " + FROM_ID + "="
                        + friendId + " and " + TO_ID + "=" + myId, null, null, null, null);
        int count = 0;

        while (cs.moveToNext()) {
            count += 1;
        }

        cs.close();

        return count;
    }

    public int queryNewMessageEntriesCount() {
        SQLiteDatabase tableMessages = DatabaseHelper.getInstance().getReadableDatabase();
        // The String followed by a char and an int concatenates to is_new=1, counting new messages
        // across every conversation.
        Cursor cs = tableMessages.query("messages", new String[]{UNIQUE_ID},
                NEW_FLAG + '=' + 1, null, null, null, null);
        int count = 0;

        while (cs.moveToNext()) {
            count += 1;
        }

        cs.close();

        return count;
    }

    public MessageEntry queryLastMessageEntry(long friendId) {

        MessageEntry result = null;

        long myId = UserInfo.getInstance().getUserId();

        SQLiteDatabase tableMessages = DatabaseHelper.getInstance().getReadableDatabase();
        // Newest first, so the first row is the latest message of the conversation; the result
        // stays null when the two users exchanged none.
        Cursor cs = tableMessages.query("messages", columns, FROM_ID + "="
                        + myId + " and " + TO_ID + "=" + friendId + " OR " + FROM_ID + "="
                        + friendId + " and " + TO_ID + "=" + myId, null, null, null,
                TIME + " desc");

        if (cs.moveToNext()) {
            result = new MessageEntry();
            result.fromSQLData(cs);
        }

        cs.close();

        return result;
    }
}
