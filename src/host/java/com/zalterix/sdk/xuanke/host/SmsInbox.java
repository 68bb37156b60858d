/*
 * Stands in for the SMS content provider. Inserts append a message with an _id, read flag and
 * date, and notify observers of its URI. Queries filter on equality of the columns named in the
 * selection and return the projected columns newest first.
 */
package com.zalterix.sdk.xuanke.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The phone's SMS inbox (content://sms) for the host and the tests: keeps the messages that arrive, each unread, and
 * answers a query whose selection is "column=?" terms joined by "and", newest first; observers are told of each one.
 */
public class SmsInbox extends ContentProvider {
    /**
     * Arrival order; a message's _id is its index plus one.
     */
    private final List<ContentValues> messages = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A message arrives: values hold its address and body. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = messages.size() + 1;
        ContentValues message = new ContentValues(values);
        message.put("_id", id);
        // Stored as the string "0", so a selection read=? matches the argument "0".
        message.put("read", "0");
        message.put("date", System.currentTimeMillis());
        messages.add(message);
        Uri added = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(added, null);
        return added;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> columns = new ArrayList<>();
        // Collects column names in order and ignores all other text, so "address = ? and read=?"
        // yields [address, read]. A null selection yields no terms and matches every message.
        for (Matcher term = Pattern.compile("(\\w+)\\s*=\\s*\\?").matcher(selection == null ? "" : selection); term.find(); ) {
            columns.add(term.group(1));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        // Walks from the last arrival backwards, so the newest message comes first.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ContentValues message = messages.get(i);
            boolean matches = true;
            for (int c = 0; c < columns.size(); c++) {
                // Compares as strings, paired with selectionArgs by position; a stored _id of 3
                // reads as "3".
                matches &= selectionArgs[c].equals(message.getAsString(columns.get(c)));
            }
            if (matches) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    // A projected column the message lacks is added as null.
                    row.add(message.get(column));
                }
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
