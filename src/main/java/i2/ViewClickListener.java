/*
 * Handles the word preview's buttons, with index picking the action: open the course, go back,
 * toggle meanings, romanisation or card and list view, move between cards, mark favourites, or
 * play the sound. Each toggle flips a VCDemo flag, saves it as a preference, updates the toggle's
 * picture and redraws the texts or views.
 */
package i2;

import android.view.View;

import com.dalvivel.luvlingualanguages.VCDemo;
import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import l2.ResourceHelper;

// The buttons of the word preview (VCDemo); the index picks the button.
public final class ViewClickListener implements View.OnClickListener {

	private final VCDemo demo;
	private final int index;

	public ViewClickListener(VCDemo demo, int index) {
		this.demo = demo;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		switch (index) {
		case 0: // Next
			VCDemo.openCourse(demo);
			break;
		case 2:
			demo.onBackPressed();
			break;
		case 3: // meanings on / off
			demo.userLangOff = !demo.userLangOff;
			demo.savePreference(demo.getString(R.string.userlang_off), demo.userLangOff);
			setToggle(demo.flipButton, demo.userLangOff);
			showTexts();
			break;
		case 4: // romanisation on / off
			demo.romanOff = !demo.romanOff;
			demo.savePreference(demo.getString(R.string.roman_off), demo.romanOff);
			setToggle(demo.formatButton, demo.romanOff);
			showTexts();
			break;
		case 5: // card view / list
			demo.demoOff = !demo.demoOff;
			demo.savePreference("DEMO_OFF", demo.demoOff);
			// The picture shows on while card view is shown, so this flag is negated, unlike the
			// other two toggles.
			setToggle(demo.switchViewsButton, !demo.demoOff);
			// list and card are always opposite. demoOff true shows the rows and the Next button
			// and hides the card's controls.
			int list = demo.demoOff ? View.VISIBLE : View.GONE;
			int card = demo.demoOff ? View.GONE : View.VISIBLE;
			for (View view : new View[] {demo.cardImage, demo.textLayout, demo.previousButton, demo.favoritesButton,
					demo.listenButton, demo.nextButtonImage})
				view.setVisibility(card);
			demo.nextButton.setVisibility(list);
			for (int i = 0; i < demo.itemCount; i++)
				for (View view : new View[] {demo.rows[i], demo.pictures[i], demo.wordViews[i],
						demo.speakerButtons[i], demo.favoriteButtons[i]})
					view.setVisibility(list);
			// The favourite icon is refreshed after the views switch.
			demo.updateFavoriteIcon();
			break;
		case 6: // previous card
			// Nothing happens on the first card.
			if (demo.currentIndex > 0) {
				demo.currentIndex--;
				demo.updateCard();
			}
			break;
		case 7:
			VCDemo.toggleFavorite(demo, demo.currentIndex);
			break;
		case 8:
			VCDemo.playSound(demo, demo.currentIndex);
			break;
		case 9: // next card; after the last one, the course
			// The last card is itemCount - 1; with 10 cards, a tap on index 9 opens the course.
			if (demo.currentIndex < demo.itemCount - 1) {
				demo.currentIndex++;
				demo.updateCard();
			} else {
				VCDemo.openCourse(demo);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * off true gives the a_toggle_off background, otherwise a_toggle_on.
	 */
	private void setToggle(View button, boolean off) {
		button.setBackgroundResource(demo.getResources().getIdentifier(ResourceHelper.toggleDrawableName(off),
				"drawable", demo.getPackageName()));
	}

	// The rows, and the card when it is shown, with the current text settings.
	private void showTexts() {
		// Every row is rewritten even in card view, so a later switch to the list shows the
		// current settings.
		for (int i = 0; i < demo.itemCount; i++)
			demo.setCardText(i);
		if (!demo.demoOff)
			demo.updateCard();
	}

} // end of class
