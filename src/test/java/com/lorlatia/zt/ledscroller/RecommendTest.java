package com.lorlatia.zt.ledscroller;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pages of the maker's other apps and the menu's dot, from the backend stand-in's catalogue.
 */
public class RecommendTest extends AppTest {

    /**
     * This throws NullPointerException if no fragment has that tag or its view is gone.
     */
    ListView page(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recommendList);
    }

    /**
     * The dot of the panel's item of id 13, as the drawer shows it.
     */
    int panelDot() {
        // measure(0, 0) is an unspecified size, and layout gives the list 260 by 470 so it creates
        // child rows. Child 4 is only that item while the panel keeps this order and enough rows
        // fit.
        activity.mDrawerList.measure(0, 0);
        activity.mDrawerList.layout(0, 0, 260, 470);
        return activity.mDrawerList.getChildAt(4).findViewById(R.id.panelDot).getVisibility();
    }

    @Test
    public void appPagesOpenCategoryThenStorePageAndGoBack() throws Exception {
        // The catalogue arrives over the network, so the category count is awaited rather than
        // read at once.
        waitFor(() -> activity.appCategories.size() == 3);
        activity.MainMenuClick(13);
        ListView categories = page("appHomeFragment");
        assertEquals(3, categories.getCount());
        assertEquals("بازی ها", categories.getItemAtPosition(0));
        // A null view is enough here, since only the position is used to open category 0's app
        // list.
        categories.performItemClick(null, 0, 0);
        idle();
        ListView apps = page("appListFragment");
        assertEquals(2, apps.getCount());
        assertEquals("جدول", apps.getItemAtPosition(0));
        // Row 1 opens the Play Store link of that app's package.
        apps.performItemClick(null, 1, 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lorlatia.zt.memory", store.getDataString());

        // Back returns from the app list to the category page, and recommendBack then hides the
        // whole container.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("appHomeFragment").isVisible());
        click(activity.findViewById(R.id.recommendBack));
        assertEquals(View.GONE, activity.findViewById(R.id.fragmentContainer).getVisibility());
    }

    @Test
    public void dotShowsUntilAppsPageIsVisited() throws Exception {
        // The dot shows on both the menu icon and the panel row until index 13 is opened, which
        // clears showDot and hides both.
        waitFor(() -> activity.showDot);
        assertEquals(View.VISIBLE, activity.menuIcon.getVisibility());
        assertEquals(View.VISIBLE, panelDot());
        activity.MainMenuClick(13);
        waitFor(() -> !activity.showDot);
        assertEquals(View.GONE, activity.menuIcon.getVisibility());
        assertEquals(View.GONE, panelDot());
    }
}
