/*
 * Robolectric test that builds PrivacyAct, checks that its text view starts with "PRIVACY POLICY",
 * and checks that clicking the back image finishes the screen.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.widget.TextView;

import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActTest {

    @Test
    public void showsThePolicyAndTheBackImageClosesTheScreen() {
        // setup drives the activity through create, start and resume, so its views exist before
        // they are looked up.
        PrivacyAct privacy = Robolectric.buildActivity(PrivacyAct.class).setup().get();
        String policy = ((TextView) privacy.findViewById(R.id.textView)).getText().toString();
        assertTrue(policy.startsWith("PRIVACY POLICY"));

        privacy.findViewById(R.id.iGoBack).performClick();
        // isFinishing turns true once the click handler calls finish.
        assertTrue(privacy.isFinishing());
    }
}
