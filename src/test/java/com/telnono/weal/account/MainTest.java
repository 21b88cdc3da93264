/*
 * Checks MainActivity's five tabs after a login. Pages are switched by tapping tabs and by a fake
 * swipe, and each time the pager page and the white tab label must agree. The test also checks the
 * two-press back exit and the push tags and alias set only for a logged-in user.
 */
package com.telnono.weal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telnono.weal.MainActivity;
import com.telnono.weal.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/** The five tabs of MainActivity, and its push tags and alias. */
public class MainTest extends AccountTest {

    /**
     * TABS and TEXTS are parallel arrays indexed by page number.
     */
    private static final int[] TABS = {R.id.layout_a, R.id.layout_b, R.id.layout_c, R.id.layout_d, R.id.layout_e};
    private static final int[] TEXTS = {R.id.tv_tab_a, R.id.tv_tab_b, R.id.tv_tab_c, R.id.tv_tab_d, R.id.tv_tab_e};

    private MainActivity main;
    private ViewPager pager;

    private void open() {
        login();
        main = launch(MainActivity.class);
        pager = main.findViewById(R.id.viewPager);
    }

    /** Asserts the page shown and that only its tab is styled as selected. */
    private void assertPage(int page) {
        assertEquals(page, pager.getCurrentItem());
        List<Integer> styled = new ArrayList<>();
        int white = main.getColor(R.color.page_white);
        for (int i = 0; i < TEXTS.length; i++) {
            if (((TextView) main.findViewById(TEXTS[i])).getCurrentTextColor() == white) styled.add(i);
        }
        // Exactly one label may be white. For page 2 the list must be [2], so a second white label
        // also fails.
        assertEquals(List.of(page), styled);
    }

    @Test
    public void tabsByTapAndSwipe() {
        open();
        assertPage(0);
        // Going from the last tab down to the first makes every tap change the page.
        for (int i = 4; i >= 0; i--) {
            tap(main.findViewById(TABS[i]));
            assertPage(i);
        }
        pager.beginFakeDrag();
        // The pager now sits on page 0. Dragging left by 60% of its width passes the halfway
        // point, so it settles on page 1.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        settle();
        assertPage(1);
    }

    @Test
    public void backTwiceExits() {
        open();
        back(main);
        assertEquals("再次點擊退出程序", toast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushTagsAndAliasForLoggedInUser() {
        // Clears tags and alias for sequence 1 first, so the assertions see only what this test's
        // launches set.
        JPushInterface.setTags(null, 1, Set.of());
        JPushInterface.setAlias(null, 1, null);
        launch(MainActivity.class);
        assertEquals(Set.of(), JPushInterface.getTags(1));
        assertNull(JPushInterface.getAlias(1));
        open();
        assertEquals(Set.of("1"), JPushInterface.getTags(1));
        assertEquals("1", JPushInterface.getAlias(1));
    }
}
