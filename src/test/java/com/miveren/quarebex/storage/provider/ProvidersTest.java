/*
 * Exercises the app's content providers through the application's ContentResolver. A table lists,
 * for each provider, its URI, one stored column and its dir and item MIME types, and it drives an
 * insert, query, update and delete round trip on every provider. Other tests cover the shipped
 * projections, row URIs combined with a caller's selection, change notifications, refused URIs,
 * sort order and pub-sub update notifications. Before each test, emptyTables deletes every row of
 * each listed provider and clears the resolver's notification log. Small helpers build one-column
 * values, count a cursor's rows and read one column of a row.
 */
package com.miveren.quarebex.storage.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.miveren.quarebex.storage.provider.AccountProvider.AccountColumns;
import com.miveren.quarebex.storage.provider.ChatInfoProvider.ChatInfoColumns;
import com.miveren.quarebex.storage.provider.CommonChatInfoProvider.CommonChatInfoColumns;
import com.miveren.quarebex.storage.provider.CommonChatMessageProvider.CommonChatMessageColumns;
import com.miveren.quarebex.storage.provider.DefaultDepartmentProvider.DefaultDepartmentColumns;
import com.miveren.quarebex.storage.provider.DepartmentProvider.DepartmentColumns;
import com.miveren.quarebex.storage.provider.GroupChatMessageProvider.GroupChatMessageColumns;
import com.miveren.quarebex.storage.provider.GroupMembersProvider.GroupMembersColumns;
import com.miveren.quarebex.storage.provider.PubSubAttentionProviderV2.PubSubAttentionColumns;
import com.miveren.quarebex.storage.provider.PubSubChildMessageItemProvider.PubSubChildMessageItemColumns;
import com.miveren.quarebex.storage.provider.PubSubMessageProvider1.PubSubMessageColumns;
import com.miveren.quarebex.storage.provider.PubSubNodeInfoProviderV2.PubSubNodeInfoColumns;
import com.miveren.quarebex.storage.provider.PubsubAttentionListProviderV2.PubsubAttentionListColumns;
import com.miveren.quarebex.storage.provider.RosterProvider.RosterColumns;
import com.miveren.quarebex.storage.provider.UserInfoProvider.UserInfoColumns;
import com.miveren.quarebex.storage.provider.eastmeeting.EastMeetingMembersProvider.EastMeetingMembersColumns;
import com.miveren.quarebex.storage.provider.subapplication.SubApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver.NotifiedUri;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** Each provider: its content URI, a column it stores, its dir and item MIME types. */
    private static final Object[][] PROVIDERS = {
            {AccountColumns.CONTENT_URI, AccountColumns.ACCOUNT_COLUMN, AccountColumns.MIME_DIR_TYPE, AccountColumns.MIME_ITEM_TYPE},
            {ChatInfoColumns.CONTENT_URI, ChatInfoColumns.ENTRY_ID_COLUMN, ChatInfoColumns.MIME_DIR_TYPE, ChatInfoColumns.MIME_ITEM_TYPE},
            {CommonChatInfoColumns.CONTENT_URI, CommonChatInfoColumns.USERNAME_COLUMN, CommonChatInfoColumns.MIME_DIR_TYPE, CommonChatInfoColumns.MIME_ITEM_TYPE},
            {CommonChatMessageColumns.CONTENT_URI, CommonChatMessageColumns.BODY_COLUMN, CommonChatMessageColumns.MIME_DIR_TYPE, CommonChatMessageColumns.MIME_ITEM_TYPE},
            {DefaultDepartmentProvider.CONTENT_URI, DefaultDepartmentColumns.ORG_NAME_COLUMN, DefaultDepartmentColumns.MIME_DIR_TYPE, DefaultDepartmentColumns.MIME_ITEM_TYPE},
            {DepartmentProvider.CONTENT_URI, DepartmentColumns.ORG_NAME_COLUMN, DepartmentColumns.MIME_DIR_TYPE, DepartmentColumns.MIME_ITEM_TYPE},
            {GroupChatMessageColumns.CONTENT_URI, GroupChatMessageColumns.ROOM_NAME_COLUMN, GroupChatMessageColumns.MIME_DIR_TYPE, GroupChatMessageColumns.MIME_ITEM_TYPE},
            {GroupMembersColumns.contentUri, GroupMembersColumns.realName, GroupMembersColumns.dirMimeType, GroupMembersColumns.itemMimeType},
            {PubSubAttentionColumns.contentUri, PubSubAttentionColumns.name, PubSubAttentionColumns.dirMimeType, PubSubAttentionColumns.itemMimeType},
            {PubSubChildMessageItemColumns.contentUri, PubSubChildMessageItemColumns.title, PubSubChildMessageItemColumns.dirMimeType, PubSubChildMessageItemColumns.itemMimeType},
            {PubSubMessageProvider1.contentUri, PubSubMessageColumns.progress, PubSubMessageColumns.dirMimeType, PubSubMessageColumns.itemMimeType},
            {PubSubNodeInfoColumns.contentUri, PubSubNodeInfoColumns.menu, PubSubNodeInfoColumns.dirMimeType, PubSubNodeInfoColumns.itemMimeType},
            {PubsubAttentionListColumns.contentUri, PubsubAttentionListColumns.subscription, PubsubAttentionListColumns.dirMimeType, PubsubAttentionListColumns.itemMimeType},
            {RosterProvider.contentUri, RosterColumns.avatar, RosterColumns.dirMimeType, RosterColumns.itemMimeType},
            {UserInfoColumns.contentUri, UserInfoColumns.mobileAreaCode, UserInfoColumns.dirMimeType, UserInfoColumns.itemMimeType},
            {EastMeetingMembersColumns.CONTENT_URI, EastMeetingMembersColumns.RESERVE6_COLUMN, EastMeetingMembersColumns.DIR_MIME_TYPE, EastMeetingMembersColumns.ITEM_MIME_TYPE},
            {SubApplicationProvider.SubApplicationColumns.CONTENT_URI, SubApplicationProvider.SubApplicationColumns.UNREAD_HIDDEN_COLUMN,
                    SubApplicationProvider.SubApplicationColumns.DIR_MIME_TYPE, SubApplicationProvider.SubApplicationColumns.ITEM_MIME_TYPE},
    };

    /** The database outlives a test: each starts on empty tables. */
    @Before
    public void emptyTables() {
        for (Object[] provider : PROVIDERS) {
            // A delete with no selection removes every row of the table, so counts in each test
            // begin at zero.
            resolver.delete((Uri) provider[0], null, null);
        }
        // The log is cleared after the deletes so their notifications don't count toward the exact
        // total of 3 checked in changesAreNotifiedOnTheContentUri.
        shadowOf(resolver).getNotifiedUris().clear();
    }

    @Test
    public void everyProviderInsertsQueriesUpdatesAndDeletesItsRows() {
        for (Object[] provider : PROVIDERS) {
            // Each assertion message is the table URI, so a failure names the provider that broke.
            Uri table = (Uri) provider[0];
            String column = (String) provider[1];
            // insert returns the table URI with the new row's id appended; that row URI drives the
            // item-type, read, update and delete checks.
            Uri row = resolver.insert(table, values(column, "first"));
            resolver.insert(table, values(column, "second"));
            // getType on the table URI must give the dir MIME type, and on the row URI the item
            // MIME type.
            assertEquals(table.toString(), provider[2], resolver.getType(table));
            assertEquals(table.toString(), provider[3], resolver.getType(row));
            // The table was emptied before the test, so exactly the two rows just inserted must
            // come back.
            assertEquals(table.toString(), 2, count(table));
            assertEquals(table.toString(), "first", read(row, column));

            // An update through the row URI with no selection must touch only that row, giving a
            // count of 1.
            assertEquals(table.toString(), 1, resolver.update(row, values(column, "changed"), null, null));
            assertEquals(table.toString(), "changed", read(row, column));
            assertEquals(table.toString(), 1, resolver.delete(row, null, null));
            // After the row is deleted, the table holds the second row only, and querying the
            // deleted row's URI returns nothing.
            assertEquals(table.toString(), 1, count(table));
            assertEquals(table.toString(), 0, count(row));
        }
    }

    @Test
    public void shippedProjectionsReadBackWhatWasWritten() {
        // Each entry pairs a table URI with the projection its column class ships, which the test
        // then uses both to write and to query.
        Object[][] projections = {
                {AccountColumns.CONTENT_URI, AccountColumns.PROJECTION},
                {ChatInfoColumns.CONTENT_URI, ChatInfoColumns.PROJECTION},
                {CommonChatMessageColumns.CONTENT_URI, CommonChatMessageColumns.PROJECTION},
                {GroupChatMessageColumns.CONTENT_URI, GroupChatMessageColumns.PROJECTION},
                {RosterProvider.contentUri, RosterProvider.projection},
                {PubSubAttentionColumns.contentUri, PubSubAttentionColumns.projection},
                {PubSubChildMessageItemColumns.contentUri, PubSubChildMessageItemColumns.projection},
                {PubSubNodeInfoColumns.contentUri, PubSubNodeInfoColumns.projection},
                {PubsubAttentionListColumns.contentUri, PubsubAttentionListColumns.projection},
                {EastMeetingMembersColumns.CONTENT_URI, EastMeetingMembersColumns.ALL_COLUMNS},
        };
        for (Object[] entry : projections) {
            Uri table = (Uri) entry[0];
            String[] projection = (String[]) entry[1];
            ContentValues values = new ContentValues();
            for (String column : projection) {
                // Entries containing " AS " are computed aliases with no column to store, so they
                // are skipped both when writing and when reading back.
                if (!column.contains(" AS ")) {
                    // For an entry " distinct x", the column written is "x" and the value is
                    // "v-distinct x": the replace removes the keyword from the name, while trim
                    // keeps it in the value.
                    values.put(column.replace(" distinct ", ""), "v-" + column.trim());
                }
            }
            // parseId takes the new row's id from the end of the URI that insert returns.
            long id = ContentUris.parseId(resolver.insert(table, values));
            try (Cursor cursor = resolver.query(table, projection, null, null, null)) {
                // The table was emptied first and gets only this row, so the first cursor row is
                // the one just inserted.
                assertTrue(cursor.moveToFirst());
                // getColumnIndexOrThrow throws if "_id" is missing, so each projection must expose
                // the row id.
                assertEquals(id, cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                for (String column : projection) {
                    if (!column.contains(" AS ")) {
                        String name = column.replace(" distinct ", "");
                        // The cursor's column name has no "distinct", which is why the lookup uses
                        // the stripped name while the expected value keeps the trimmed original.
                        assertEquals(table + " " + name, "v-" + column.trim(), cursor.getString(cursor.getColumnIndexOrThrow(name)));
                    }
                }
            }
        }
    }

    @Test
    public void rowUrisCombineTheIdWithTheCallersSelection() {
        Uri table = RosterProvider.contentUri;
        // Two rows share the same account, so the selection alone would match both.
        Uri row = resolver.insert(table, values(RosterColumns.account, "me"));
        resolver.insert(table, values(RosterColumns.account, "me"));
        String byAccount = RosterColumns.account + " = ?";
        // The row's id and the selection must both match: with account "other" no row qualifies,
        // so the update reports 0.
        assertEquals(0, resolver.update(row, values(RosterColumns.realName, "x"), byAccount, new String[]{"other"}));
        // With the matching account, only the row named by the URI is updated, even though the
        // selection fits both rows.
        assertEquals(1, resolver.update(row, values(RosterColumns.realName, "x"), byAccount, new String[]{"me"}));
        // Exactly one row now has the new real name, which shows the second row was left alone.
        assertEquals(1, count(resolver.query(table, null, RosterColumns.realName + " = ?", new String[]{"x"}, null)));
        // A table URI with only the selection matches both rows, so 2 are deleted.
        assertEquals(2, resolver.delete(table, byAccount, new String[]{"me"}));
    }

    @Test
    public void changesAreNotifiedOnTheContentUri() {
        Uri row = resolver.insert(ChatInfoColumns.CONTENT_URI, values(ChatInfoColumns.ACCOUNT_COLUMN, "me"));
        resolver.update(row, values(ChatInfoColumns.ACCOUNT_COLUMN, "you"), null, null);
        resolver.delete(row, null, null);
        // Insert, update and delete each notify once, and every notification uses the table URI
        // rather than the row URI.
        assertEquals(3, shadowOf(resolver).getNotifiedUris().size());
        for (NotifiedUri notified : shadowOf(resolver).getNotifiedUris()) {
            assertEquals(ChatInfoColumns.CONTENT_URI, notified.uri);
        }
    }

    @Test
    public void unknownPathsAndInsertsOnARowAreRefused() {
        // A path that no provider handles, under the account provider's authority.
        Uri unknown = Uri.parse("content://" + AccountColumns.AUTHORITY + "/nothing");
        Uri row = ContentUris.withAppendedId(AccountColumns.CONTENT_URI, 1);
        Uri pubsubRow = ContentUris.withAppendedId(PubSubMessageProvider1.contentUri, 1);
        // Every call must throw IllegalArgumentException; fail throws an AssertionError, which the
        // catch below does not take, so a call that is accepted fails the test.
        for (Runnable call : new Runnable[]{
                () -> resolver.getType(unknown),
                () -> resolver.query(unknown, null, null, null, null),
                () -> resolver.delete(unknown, null, null),
                () -> resolver.insert(row, values(AccountColumns.ACCOUNT_COLUMN, "me")),
                () -> resolver.insert(pubsubRow, values(PubSubMessageColumns.body, "hi")),
        }) {
            try {
                call.run();
                fail("accepted");
            } catch (IllegalArgumentException expected) {
                // Besides the exception type, each refusal must carry a non-empty message.
                assertFalse(expected.getMessage().isEmpty());
            }
        }
    }

    @Test
    public void pubSubMessagesQueryHonoursTheSortOrder() {
        Uri table = PubSubMessageProvider1.contentUri;
        // The rows are inserted out of order, so a first row of "1" can only come from the
        // requested sort order.
        resolver.insert(table, values(PubSubMessageColumns.time, "2"));
        resolver.insert(table, values(PubSubMessageColumns.time, "1"));
        try (Cursor cursor = resolver.query(table, null, null, null, PubSubMessageColumns.time)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("1", cursor.getString(cursor.getColumnIndexOrThrow(PubSubMessageColumns.time)));
        }
    }

    @Test
    public void pubSubMessageUpdatesAreNotified() {
        Uri row = resolver.insert(PubSubMessageProvider1.contentUri, values(PubSubMessageColumns.body, "hi"));
        // The insert's notification is cleared, so entry 0 below is the update's.
        shadowOf(resolver).getNotifiedUris().clear();
        assertEquals(1, resolver.update(row, values(PubSubMessageColumns.body, "changed"), null, null));
        // For pub-sub messages the update notifies the row URI itself, unlike the table URI seen
        // for chat info above.
        assertEquals(row, shadowOf(resolver).getNotifiedUris().get(0).uri);
    }

    private static ContentValues values(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }

    private int count(Uri uri) {
        // The whole table or row is queried with no projection or selection, and the cursor is
        // passed to the overload below, which closes it.
        return count(resolver.query(uri, null, null, null, null));
    }

    private static int count(Cursor cursor) {
        try (Cursor c = cursor) {
            return c.getCount();
        }
    }

    private String read(Uri row, String column) {
        try (Cursor cursor = resolver.query(row, null, null, null, null)) {
            // The row must exist; the value comes from the first cursor row, which is the only one
            // a row URI returns.
            assertTrue(cursor.moveToFirst());
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        }
    }
}
