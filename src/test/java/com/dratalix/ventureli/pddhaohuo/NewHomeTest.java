/*
 * Hosts NewHomeFragment in a bare FragmentActivity and checks its banner and icon strip, then the
 * banner's timed paging, then that recreation leaves the fragment with two child fragments. find
 * does a depth-first search of the view tree and returns the first view of the wanted class. It
 * returns null when no view of that class is found.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.dratalix.ventureli.pddhaohuo.mainTab.core.BannerView;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.NewHomeIconsView;
import com.dratalix.ventureli.pddhaohuo.mainTab.newhome.NewHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class NewHomeTest extends AppTestBase {

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newHomeShowsTheAdvancingBannerAndTheIconStrip() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewHomeFragment()).commitNow();
        idle();
        View root = host.findViewById(android.R.id.content);
        BannerView banner = find(root, BannerView.class);
        assertNotNull(banner);
        assertEquals(5, banner.getAdapter().getCount());
        assertEquals(4, find(root, NewHomeIconsView.class).getChildCount());

        // Each 3-second step of the main looper must move the banner one page, so five steps go to
        // pages 1, 2, 3 and 4 and then wrap back to 0 after the last of its five pages.
        int[] pages = {1, 2, 3, 4, 0};
        for (int page : pages) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(page, banner.getCurrentItem());
        }

        controller.recreate();
        idle();
        NewHomeFragment home = (NewHomeFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        // The child count must still be two after recreate(), so recreation must not add the child
        // fragments again on top of the restored ones.
        assertEquals(2, home.getChildFragmentManager().getFragments().size());
    }
}
