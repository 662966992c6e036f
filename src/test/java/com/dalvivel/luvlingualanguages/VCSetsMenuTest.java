/*
 * Checks VCSetsMenu, the grid of sets for one quiz type. It reads scores and flags from the
 * "prefs_string" preferences and starts VCDemo or the settings, stats and favourites screens.
 * Scores are kept per quiz type under scores_ keys, and pending values under new_scores_ keys move
 * over when the level is switched. The purchase test builds a second menu after changing the
 * purchased products, because fullAccess is decided while the activity is created.
 */
package com.dalvivel.luvlingualanguages;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import com.jalriria.luvlingualearnfunfrenchlanguage.FavsView;
import com.jalriria.luvlingualearnfunfrenchlanguage.GameStats;
import com.jalriria.luvlingualearnfunfrenchlanguage.R;
import com.jalriria.luvlingualearnfunfrenchlanguage.Settings;
import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VCSetsMenuTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("prefs_string", 0);

    /**
     * Builds the view for cell 0 from the adapter and reads its tSet label, which holds the set
     * title and score on two lines.
     */
    private static String cell(GridView grid) {
        return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tSet)).getText().toString();
    }

    private static String next(VCSetsMenu menu) {
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void gridShowsTheLevelsScoresAndOpensTheSetAndTheMenuScreens() {
        // The menu opens here on pq1, so scores_pq1 gives the first cell 80%; new_scores_pq2 stays
        // pending until level 2 is chosen.
        prefs.edit().putString("scores_pq1", "80").putString("new_scores_pq2", "45").commit();
        VCSetsMenu menu = Robolectric.buildActivity(VCSetsMenu.class).setup().get();
        GridView grid = menu.findViewById(R.id.gridView);
        assertEquals("Picture Quiz", ((TextView) menu.findViewById(R.id.tTitle)).getText().toString());
        assertEquals("First words\n80%", cell(grid));

        // level 2: its pending scores are taken over once
        menu.findViewById(R.id.b2).performClick();
        // b2 stores pq2 as the quiz type, copies the pending 45 to scores_pq2 and resets
        // new_scores_pq2 to "0", so a second switch finds nothing pending.
        assertEquals("pq2", prefs.getString("QUIZ_TYPE", null));
        assertEquals("First words\n45%", cell(grid));
        assertEquals("45", prefs.getString("scores_pq2", null));
        assertEquals("0", prefs.getString("new_scores_pq2", null));

        // Cell 0 starts VCDemo with set number 0 and set name ani1.
        grid.performItemClick(null, 0, 0);
        android.content.Intent set = shadowOf(menu).getNextStartedActivity();
        assertEquals(VCDemo.class.getName(), set.getComponent().getClassName());
        assertEquals(0, set.getIntExtra("SET_NO", -1));
        assertEquals("ani1", set.getStringExtra("SET_NAME"));

        menu.findViewById(R.id.iSettings).performClick();
        assertEquals(Settings.class.getName(), next(menu));
        menu.findViewById(R.id.iAchievements).performClick();
        assertEquals(GameStats.class.getName(), next(menu));
        menu.findViewById(R.id.iFavorites).performClick();
        assertEquals(FavsView.class.getName(), next(menu));
    }

    @Test
    public void purchaseCheckOpensEverySetOnlyForAPaidCustomer() {
        // On an unpaid create, IAP_POPUP_ON is read and set back to false, and fullAccess stays
        // false.
        prefs.edit().putBoolean("IAP_POPUP_ON", true).commit();
        VCSetsMenu menu = Robolectric.buildActivity(VCSetsMenu.class).setup().get();
        assertFalse(menu.fullAccess);
        assertFalse(prefs.getBoolean("IAP_POPUP_ON", true));

        // After the product "pro" is marked purchased and the flag is raised again, a newly built
        // menu gets fullAccess.
        Purchases.getSharedInstance().setStandInPurchasedProductIds(Collections.singleton("pro"));
        prefs.edit().putBoolean("IAP_POPUP_ON", true).commit();
        assertTrue(Robolectric.buildActivity(VCSetsMenu.class).setup().get().fullAccess);
    }
}
