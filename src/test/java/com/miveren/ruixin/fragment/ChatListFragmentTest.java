/*
 * Tests the main screen's chat tab against the stub server and its IM relay. Each test starts
 * signed out, with empty chat tables and no sticky EventBus events, and signs in through the login
 * screen. Screens are built through open, which records their controllers so closeScreens can tear
 * every one down afterwards. Incoming messages are injected by calling the relay's send endpoint
 * over HTTP. The tests poll rows, which flattens each visible chat row into its visible texts,
 * until the list reaches the expected state.
 */
package com.miveren.ruixin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.miveren.ruixin.activity.RuixinLoginActivityTest.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miveren.quarebex.R;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.db.entity.RecentMessage;
import com.miveren.quarebex.storage.provider.ChatInfoProvider.ChatInfoColumns;
import com.miveren.quarebex.storage.provider.CommonChatMessageProvider.CommonChatMessageColumns;
import com.miveren.quarebex.ui.search.ComplexSearchActivity;
import com.miveren.ruixin.activity.RuixinLoginActivity;
import com.miveren.ruixin.activity.RuixinMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.TestServer;

/** The chat tab, the main screen's first tab, after signing in on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {

    /**
     * Holds the controller of every activity built through open; closeScreens walks this list
     * after each test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** The database and the sticky events outlive a test: each starts signed out with no chats. */
    @Before
    public void signOut() {
        ServiceManager.getInstance().getLoginManager().logout(true);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.delete(ChatInfoColumns.CONTENT_URI, null, null);
        resolver.delete(CommonChatMessageColumns.CONTENT_URI, null, null);
        // Without this, a screen opened in this test could receive a connection state or message
        // left as a sticky event by an earlier test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Stopped screens leave the EventBus. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            // This is the full teardown order; skipping it would leave earlier screens receiving
            // the next test's events.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void titleShowsConnectingUntilTheImClientConnects() throws Exception {
        RuixinLoginActivity login = signIn("zhangwei", "zw123456");
        // The account must be stored before the lock below is taken, so that sign-in itself does
        // not stall on the blocked server.
        TestServer.awaitOffLooper(() -> ServiceManager.getInstance().getAccountManager().getAccount() != null);
        Activity main;
        TextView title;
        // While the test holds the stub server's data lock the server answers nothing, so the IM
        // client that sign-in starts cannot connect yet.
        synchronized (TestServer.server().data()) {
            // The login screen can finish while the server is blocked, because the account was
            // already stored.
            TestServer.await(login::isFinishing);
            main = open(RuixinMainActivity.class, null);
            title = (TextView) main.findViewById(R.id.chatlist_fragment_title_textview);
            assertEquals(main.getString(R.string.conn_connecting), title.getText().toString());
            assertEquals(View.VISIBLE, main.findViewById(R.id.chatlist_fragment_title_pb).getVisibility());
        }
        // Once the lock is released the IM client connects, and the title changes to the
        // R.string.xiaoxi text.
        TestServer.await(() -> title.getText().toString().equals(main.getString(R.string.xiaoxi)));
        assertEquals(main.getString(R.string.xiaoxi), title.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.chatlist_fragment_title_pb).getVisibility());
    }

    @Test
    public void messagesFromOtherUsersShowAsRecentConversationsUntilDeleted() throws Exception {
        Activity main = signInAndOpenMain();
        View empty = main.findViewById(R.id.message_default_layout);
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE);

        sendByHand("lina", "zhangwei", "Lunch at noon?");
        TestServer.await(() -> rows(main).size() == 1);
        List<String> row = rows(main).get(0);
        // The row indices are 0 time, 1 name, 2 unread count and 3 last message, so this compares
        // name, message and count "1" for the first message.
        assertEquals(Arrays.asList("Li Na", "Lunch at noon?", "1"), Arrays.asList(row.get(1), row.get(3), row.get(2)));
        // The hour on the day sent, else the date (Robolectric's clock is not the relay's).
        assertTrue(row.get(0), row.get(0).matches("\\d\\d:\\d\\d|\\d{4}-\\d\\d-\\d\\d"));
        assertEquals(View.GONE, empty.getVisibility());

        sendByHand("lina", "zhangwei", "Or one?");
        // A second message from the same sender updates the existing row instead of adding one, so
        // the test waits for one row that contains the new text.
        TestServer.await(() -> rows(main).size() == 1 && rows(main).get(0).contains("Or one?"));
        // subList(1, 4) is name, unread count and last message; the count is now "2".
        assertEquals(Arrays.asList("Li Na", "2", "Or one?"), rows(main).get(0).subList(1, 4));

        sendByHand("wangfang", "zhangwei", "Report is due");
        TestServer.await(() -> rows(main).size() == 2);
        // The conversation with the newest message is listed first.
        assertEquals("Wang Fang", rows(main).get(0).get(1));

        List<RecentMessage> conversations = ServiceManager.getInstance().getRecentMessageManager().getRecentMessages();
        // Deleting index 0 removes the second sender's row, so the manager's list is in the same
        // newest-first order as the screen.
        ServiceManager.getInstance().getRecentMessageManager().deleteRecentMessage(conversations.get(0));
        TestServer.await(() -> rows(main).size() == 1);
        assertEquals("Li Na", rows(main).get(0).get(1));
        assertEquals(View.GONE, empty.getVisibility());
        ServiceManager.getInstance().getRecentMessageManager().deleteRecentMessage(conversations.get(1));
        TestServer.await(() -> rows(main).isEmpty());
        // The empty placeholder may turn visible after the rows are gone, so it is awaited
        // separately.
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void createChatOpensItsPopupAndSearchOpensTheSearchScreen() throws Exception {
        Activity main = signInAndOpenMain();
        main.findViewById(R.id.rl_create_chats).performClick();
        // The application shadow tracks the most recently shown popup window, which is the one the
        // create-chat click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(main.getString(R.string.mine_scan),
                ((TextView) popup.getContentView().findViewById(R.id.popup_chat_scan)).getText().toString());
        popup.dismiss();

        main.findViewById(R.id.rl_search_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ComplexSearchActivity.class.getName(), next.getComponent().getClassName());
        Activity search = open(ComplexSearchActivity.class, next);
        ((EditText) search.findViewById(R.id.search_input)).setText("li");
        // Typing in the search field starts the search; the test polls until four result rows are
        // shown.
        TestServer.await(() -> texts(search.findViewById(R.id.search_result_list)).size() == 4);
        // The results mix people and other entries that match "li", in the order shown.
        assertEquals(Arrays.asList("Li Na", "Sales", "Liu Yang", "Support"), texts(search.findViewById(R.id.search_result_list)));
    }

    @Test
    public void theOtherChatTabEndsItsWorkerThreadWithItsView() {
        FragmentActivity main = (FragmentActivity) signInAndOpenMain();
        RuixinChatListFragment tab = new RuixinChatListFragment();
        // commitNow attaches the fragment synchronously, so its view, and with it its worker
        // thread, exists right after this line.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, tab).commitNow();
        TestServer.await(() -> newThreads() == 1);
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        // Detaching destroys the fragment's view, and the count dropping to zero shows that its
        // worker thread ended with it.
        TestServer.await(() -> newThreads() == 0);
    }

    private static long newThreads() {
        // This counts live threads whose names start with the RxJava new-thread scheduler prefix.
        // It counts across the whole JVM, so any such thread left over from elsewhere would also
        // be counted.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getName().startsWith("RxNewThreadScheduler")).count();
    }

    /** Signs in as zhangwei and opens the main screen once the IM client is connected. */
    private Activity signInAndOpenMain() {
        RuixinLoginActivity login = signIn("zhangwei", "zw123456");
        TestServer.await(login::isFinishing);
        Activity main = open(RuixinMainActivity.class, shadowOf(login).getNextStartedActivity());
        // Waiting for the IM connection keeps tests from racing the client that sign-in starts.
        TestServer.await(() -> ServiceManager.getInstance().isConnected());
        return main;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity up to visible, so views can be looked up at once.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Sends a chat text message through the IM relay, as another seed user would. */
    private static void sendByHand(String from, String to, String text) throws Exception {
        // TestServer.start() is used here for the base URL it returns. The text is URL-encoded so
        // spaces and '?' survive in the query string.
        TestServer.fetch(TestServer.start() + "app/im/send?from=" + from + "&to=" + to
                + "&text=" + URLEncoder.encode(text, "UTF-8"));
    }

    /** The texts of each row of the chat list: time, name, unread count (if shown), last message. */
    private static List<List<String>> rows(Activity main) {
        List<List<String>> rows = new ArrayList<List<String>>();
        ViewGroup list = (ViewGroup) main.findViewById(R.id.quarebex_chat_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children that are RecyclerViews count; their attached child views are the rows.
            if (list.getChildAt(i) instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) list.getChildAt(i);
                for (int j = 0; j < recyclerView.getChildCount(); j++) {
                    rows.add(texts(recyclerView.getChildAt(j)));
                }
            }
        }
        return rows;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Only visible TextViews are collected, depth first, so a hidden unread badge drops out
        // and shifts later indices; this is why rows mark the count as shown only sometimes.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
