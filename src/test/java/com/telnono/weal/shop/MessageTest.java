/*
 * Checks the message screen opened from home's img_search icon: unread markers, marking a message
 * read on tap, and paging of the list against SERVER. marker(...) reads the visibility of the view
 * inside a row of rv, which the tests treat as the unread sign. manyMessages() adds messages on
 * the server so the list has more than one page. The paging tests use offline(...) to make one
 * page load fail.
 */
package com.telnono.weal.shop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telnono.weal.MainActivity;
import com.telnono.weal.R;
import com.telnono.weal.activity.MessageActivity;
import com.telnono.weal.fragment.FirstFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import shopserver.Model;

/** Messages. */
public class MessageTest extends ShopScreens {

    /**
     * VISIBLE marks the row as unread and GONE as read, as the assertions below expect.
     */
    private static int marker(View root, int pos) {
        return row(root, R.id.rv, pos).findViewById(R.id.view).getVisibility();
    }

    @Test
    public void listMarksUnreadAndATapReadsIt() {
        MainActivity m = main();
        tap(page(m, FirstFragment.class), R.id.img_search);
        Activity msg = follow(m);
        View root = msg.getWindow().getDecorView();
        assertEquals(4, count(root, R.id.rv));
        assertEquals(List.of("春節送貨安排", "2024-01-20 10:30", "春節期間暫停送貨三天。"), texts(row(root, R.id.rv, 0)));
        assertEquals(View.VISIBLE, marker(root, 1));
        assertEquals(View.GONE, marker(root, 2));

        // Message 0's readers are cleared first, so row 0 is unread. Tapping it hides its marker
        // and leaves customer 1's read set at {2, 4}. Tapping row 2, whose marker was already
        // GONE, leaves that set unchanged.
        SERVER.edit(db -> db.messages.get(0).read.clear());
        tap(row(root, R.id.rv, 0));
        assertEquals(View.GONE, marker(root, 0));
        assertEquals(Set.of("2", "4"), SERVER.messagesRead("1"));
        tap(row(root, R.id.rv, 2));
        assertEquals(Set.of("2", "4"), SERVER.messagesRead("1"));
    }

    /** Twenty-one more messages, so that the list has a second page of five. */
    private static void manyMessages() {
        SERVER.edit(db -> {
            // Ids 10 to 30 inclusive, with times 09:10 to 09:30, each starting with an empty read
            // list.
            for (int i = 10; i < 31; i++) {
                Model.Message k = new Model.Message();
                k.id = "" + i;
                k.type = "1";
                k.title = "通知" + i;
                k.content = "";
                k.date = "2024-02-01";
                k.time = "09:" + i;
                k.read = new ArrayList<>();
                db.messages.add(k);
            }
        });
    }

    @Test
    public void loadMoreAppendsPagesUntilAnEmptyOne_aFailedPageIsAskedAgain() {
        manyMessages();
        login();
        View root = launch(MessageActivity.class).getWindow().getDecorView();
        // With the 4 messages seen above plus 21 more there are 25. The first page is 20, a failed
        // load-more keeps 20, the retry adds the last 5, and a further scroll adds nothing.
        assertEquals(20, count(root, R.id.rv));
        offline(() -> toEnd(root, R.id.rv));
        assertEquals(20, count(root, R.id.rv));
        toEnd(root, R.id.rv);
        assertEquals(25, count(root, R.id.rv));
        toEnd(root, R.id.rv);
        assertEquals(25, count(root, R.id.rv));
    }

    @Test
    public void aPageFailingAfterTheScreenWasLeft_isDropped() {
        manyMessages();
        login();
        // The screen is built and driven by hand so it can be destroyed while the offline page
        // request is still open. The final settle() lets that failure arrive after destroy, and
        // the test passes as long as nothing throws.
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class).setup();
        settle();
        offline(() -> {
            ((RecyclerView) screen.get().findViewById(R.id.rv)).scrollBy(0, 1000000);
            screen.pause().stop().destroy();
        });
        settle();
    }
}
