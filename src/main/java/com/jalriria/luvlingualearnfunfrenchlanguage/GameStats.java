package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows prize counts, a five-bar score graph and per-quiz totals, all read from shared preferences
 * when the screen is created.
 */
public class GameStats extends AppCompatActivity {

	SharedPreferences				prefs								= null;

	private String				appLanguage;
	private String				usesPhonetics;
	private boolean				isLargeLayout;
	private String				languageKey;
	private String 				levelName;
	private ArrayList<HashMap<String, String>> statsSets;
	private ArrayList<String>	statsLabels;
	private String				fiveScores, fiveScoresKey, screenTitle;

	private int					scorePercent1, scorePercent2, scorePercent3, scorePercent4, scorePercent5;

	// Various variables to hold the users' scores
	private int					listenScore1, listenScore2;
	private int					quizMq1Score, quizMq2Score;
	private int					quizMq3Score, quizMq4Score, quizMq5Score, quizMq6Score;
	private int					pgwScore, pgw2Score;
	private int					wordQuizScore;
	private int					wordQuiz2Score;
	private int					testScore1, testScore2;
	private int					courseScore;
	private int					listeningScore, fcScore;
	private int					pronounceScoreA, pronounceScoreB, pronounceScoreC, pronounceScoreD, pronounceScoreE, pronounceScoreF;
	private int					katakanaQuiz, hiraganaQuiz, kanjiQuiz, grammarQuiz;
	private int					phraseQuiz, phoneticQuiz;
	private int					koreanQuiz2;

	// Various variables to hold the cups and gems a user has won
	private int					countPerfect		=	0,
								count90Plus			=	0,
								count80s			=	0,
								count70s			=	0,
								count60s			=	0,
								count50s			=	0;

	/**
	 * Returns 0 when the entry is not numeric. The index must be within scoreParts.
	 */
	private int parseScoreAt(int index, String[] scoreParts) {
		int score = 0;
		try {
			score = Integer.parseInt(scoreParts[index]);	// Remember this value
		} catch (NumberFormatException e) {}
		return score;
	}

	/**
	 * Adds every comma-separated score to a running total and files each one into one prize
	 * counter as a side effect. The counters are never reset here, so they build up across every
	 * call made while the activity is created. An entry that is not a number counts as 0 and earns
	 * no prize.
	 */
	private int tallyScores (String scoreList) {
		int total = 0;
		int score;

		// Values with no comma take the single-value branch below. Its prize rules must stay the
		// same as the loop's.
		if (scoreList.contains(",")) {
			String[] scores = scoreList.split(",");		// Separate these by comma into an array
			for (int i = 0; i < scores.length; i++) {

				score = 0;
				try {
					score = Integer.parseInt(scores[i]);
				} catch (NumberFormatException e) {
					// Ignore ones that are not numeric
				}
				total += score;
				// Exactly 100 is perfect; any other value above 89, including values over 100,
				// lands in the 90-plus counter. Anything below 50 earns no prize.
				if ( score == 100  )		countPerfect++;
				else if ( score > 89 )		count90Plus++;
				else if ( score > 79 )		count80s++;
				else if ( score > 69 )		count70s++;
				else if ( score > 59 )		count60s++;
				else if ( score > 49 )		count50s++;
			}
		} else {
			score = 0;
			try {
				score = Integer.parseInt(scoreList);
			} catch (NumberFormatException e) {
				// Ignore a value that is not numeric
			}
			total += score;
			if ( score == 100 )			countPerfect++;
			else if ( score > 89 )		count90Plus++;
			else if ( score > 79 )		count80s++;
			else if ( score > 69 )		count70s++;
			else if ( score > 59 )		count60s++;
			else if ( score > 49 )		count50s++;
		}
		// The total is divided by 50 with integer division, so the fraction is dropped. For
		// example, "100,80,90" totals 270 and returns 5, while a single "40" returns 0.
		return (total/50);
	}

	/**
	 * Labels longer than 22 characters, or 26 on a large layout, are cut and given "...". That
	 * makes them 25 or 29 characters long.
	 */
	private String truncateLabel (String s) {
		// Make sure the stats labels are not too long to fit.
		int labelLen = s.length();
		if (!isLargeLayout && (labelLen > 22)) {
			s = s.substring(0, 22) + "...";
		} else if (isLargeLayout && (labelLen > 26)){
			s = s.substring(0, 26) + "...";
		}
		return s;
	}

	/**
	 * Reads the five graph values from fiveScores and writes them back as five clean integers. It
	 * keeps the raw zeros in storage and applies display minimums only afterwards.
	 */
	private void saveScorePercents () {
		// Convert the fiveScores into percentages

		String[] scores = fiveScores.split(",");		// Separate these by comma into an array

		// The index must exist in scores, because parseScoreAt absorbs only non-numeric text. The
		// default "0,0,0,0,0" always has five parts.
		scorePercent1 = parseScoreAt(0, scores);
		scorePercent2 = parseScoreAt(1, scores);
		scorePercent3 = parseScoreAt(2, scores);
		scorePercent4 = parseScoreAt(3, scores);
		scorePercent5 = parseScoreAt(4, scores);

		// Save these current percent values back to preferences
		String scoreList = String.valueOf(scorePercent1) + "," + String.valueOf(scorePercent2) + "," + String.valueOf(scorePercent3) + "," + String.valueOf(scorePercent4) + "," + String.valueOf(scorePercent5);
		SharedPreferences.Editor e = prefs.edit();
		e.putString(fiveScoresKey, scoreList);
		// commit writes synchronously, so the cleaned list is stored before any minimums replace
		// the zero values.
		e.commit();	// Save the changes

		// This gives some minimum values for us to use later
		if ( scorePercent1 == 0 )		scorePercent1 = 10;
		if ( scorePercent2 == 0 )		scorePercent2 = 20;
		if ( scorePercent3 == 0 )		scorePercent3 = 30;
		if ( scorePercent4 == 0 )		scorePercent4 = 40;
	}

	private void setupLayout () {
		// Start to set up all the different UI elements

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;      // This is the width of the screen in pixels
		int screenHeight = metrics.heightPixels;
		// On a 1080 by 1920 screen this gives a table width of 334, a graph height of 480, a bar
		// width of 135, a top margin of 67 and an axis thickness of 33.
		int tableWidth = (screenWidth * 31)/100;

		int graphHeight = screenHeight / 4;         // Graph should be no taller than 1/4 of the screen
		int barWidth = screenWidth / 8;
		// The top margin is taken from the screen width, not the height.
		int topOfGraph = screenWidth /16;
		int yAxisWidth = screenWidth / 32;

		// The layout must be set before any findViewById below, and before setupToolbar, which
		// looks up the toolbar.
		setContentView(R.layout.lay_stats);         // Display the basic layout

		setupToolbar();

		// First we need to create variables to toggle all the UI elements that we will be setting up
		RelativeLayout topRowSapphiresLayout = (RelativeLayout) findViewById(R.id.tSapphires);
		RelativeLayout topRowPinksLayout = (RelativeLayout) findViewById(R.id.tPinkGems);
		RelativeLayout topRowEmeraldsLayout = (RelativeLayout) findViewById(R.id.tEmeralds);
		RelativeLayout topRowRubiesLayout = (RelativeLayout) findViewById(R.id.tRubies);
		RelativeLayout topRowGoldsLayout = (RelativeLayout) findViewById(R.id.tGoldCups);
		RelativeLayout topRowSilversLayout = (RelativeLayout) findViewById(R.id.tSilverCups);

		TextView topRowSapphiresText = (TextView) topRowSapphiresLayout.findViewById(R.id.tTotal);
		ImageView topRowSapphiresImage = (ImageView) topRowSapphiresLayout.findViewById(R.id.iPrize);
		TextView topRowPinksText = (TextView) topRowPinksLayout.findViewById(R.id.tTotal);
		ImageView topRowPinksImage = (ImageView) topRowPinksLayout.findViewById(R.id.iPrize);
		TextView topRowEmeraldsText = (TextView) topRowEmeraldsLayout.findViewById(R.id.tTotal);
		ImageView topRowEmeraldsImage = (ImageView) topRowEmeraldsLayout.findViewById(R.id.iPrize);
		TextView topRowRubiesText = (TextView) topRowRubiesLayout.findViewById(R.id.tTotal);
		ImageView topRowRubiesImage = (ImageView) topRowRubiesLayout.findViewById(R.id.iPrize);
		TextView topRowGoldsText = (TextView) topRowGoldsLayout.findViewById(R.id.tTotal);
		ImageView topRowGoldsImage = (ImageView) topRowGoldsLayout.findViewById(R.id.iPrize);
		TextView topRowSilversText = (TextView) topRowSilversLayout.findViewById(R.id.tTotal);
		ImageView topRowSilversImage = (ImageView) topRowSilversLayout.findViewById(R.id.iPrize);

		RelativeLayout middleRowLayout = (RelativeLayout) findViewById(R.id.rGraph);
		ImageView middleRowVerticalAxis = (ImageView) middleRowLayout.findViewById(R.id.iGraphY);
		ImageView middleRowHorizontalAxis = (ImageView) middleRowLayout.findViewById(R.id.iGraphX);
		ImageView middleRowBar1 = (ImageView) middleRowLayout.findViewById(R.id.iScore1);
		ImageView middleRowBar2 = (ImageView) middleRowLayout.findViewById(R.id.iScore2);
		ImageView middleRowBar3 = (ImageView) middleRowLayout.findViewById(R.id.iScore3);
		ImageView middleRowBar4 = (ImageView) middleRowLayout.findViewById(R.id.iScore4);
		ImageView middleRowBar5 = (ImageView) middleRowLayout.findViewById(R.id.iScore5);
		TextView middleRowScore1 = (TextView) middleRowLayout.findViewById(R.id.tScore1);
		TextView middleRowScore2 = (TextView) middleRowLayout.findViewById(R.id.tScore2);
		TextView middleRowScore3 = (TextView) middleRowLayout.findViewById(R.id.tScore3);
		TextView middleRowScore4 = (TextView) middleRowLayout.findViewById(R.id.tScore4);
		TextView middleRowScore5 = (TextView) middleRowLayout.findViewById(R.id.tScore5);

		RelativeLayout bottomRowLayout = (RelativeLayout) findViewById(R.id.statsText);
		TextView bottomRowDescription = (TextView) bottomRowLayout.findViewById(R.id.tLeft);
		TextView bottomRowScores = (TextView) bottomRowLayout.findViewById(R.id.tRight);

		// Next we need to adjust the layout for each type of view/device
		topRowSapphiresLayout.getLayoutParams().width = tableWidth;
		topRowPinksLayout.getLayoutParams().width = tableWidth;
		topRowEmeraldsLayout.getLayoutParams().width = tableWidth;
		topRowRubiesLayout.getLayoutParams().width = tableWidth;
		topRowGoldsLayout.getLayoutParams().width = tableWidth;
		topRowSilversLayout.getLayoutParams().width = tableWidth;
		if (!isLargeLayout) {
			topRowSapphiresText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30 );
			topRowPinksText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30 );
			topRowEmeraldsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30 );
			topRowRubiesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30 );
			topRowGoldsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30 );
			topRowSilversText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30 );
		} else {
			topRowSapphiresText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 );
			topRowPinksText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 );
			topRowEmeraldsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 );
			topRowRubiesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 );
			topRowGoldsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 );
			topRowSilversText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 );
		}

		topRowSapphiresText.setText(String.valueOf(countPerfect));
		topRowPinksText.setText(String.valueOf(count90Plus));
		topRowEmeraldsText.setText(String.valueOf(count80s));
		topRowRubiesText.setText(String.valueOf(count70s));
		topRowGoldsText.setText(String.valueOf(count60s));
		topRowSilversText.setText(String.valueOf(count50s));

		// Set the top row images
		topRowSapphiresImage.setBackgroundResource(R.drawable.i_gemturq100);
		topRowPinksImage.setBackgroundResource(R.drawable.i_gempink100);
		topRowEmeraldsImage.setBackgroundResource(R.drawable.i_gemgreen100);
		topRowRubiesImage.setBackgroundResource(R.drawable.i_gemred100);
		topRowGoldsImage.setBackgroundResource(R.drawable.i_goldcup100);
		topRowSilversImage.setBackgroundResource(R.drawable.i_silvercup100);

		if (!isLargeLayout) {
			bottomRowDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22 );
			bottomRowScores.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22 );
		} else {
			bottomRowDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30 );
			bottomRowScores.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30 );
		}

		// This runs from onCreate before the first layout pass, so the changed params are used
		// when the views are first measured.
		middleRowVerticalAxis.requestLayout();
		// The axis is taller than a full 100 percent bar by topOfGraph.
		middleRowVerticalAxis.getLayoutParams().height = graphHeight + topOfGraph;
		middleRowVerticalAxis.getLayoutParams().width = yAxisWidth;

		middleRowHorizontalAxis.requestLayout();
		middleRowHorizontalAxis.getLayoutParams().height = yAxisWidth;
		// With the example numbers this is 33 + 5 × 135 = 708.
		middleRowHorizontalAxis.getLayoutParams().width = yAxisWidth + barWidth * 5; // Wide enough for the 5 bars

		middleRowBar1.requestLayout();
		// The multiply comes before the divide so integer division does not cut small percents to
		// zero. For example, 75 × 480 / 100 = 360.
		middleRowBar1.getLayoutParams().height = scorePercent1 * graphHeight / 100; // Height of bar in "pixels"
		middleRowBar1.getLayoutParams().width = barWidth;
		middleRowBar2.requestLayout();
		middleRowBar2.getLayoutParams().height = scorePercent2 * graphHeight / 100;
		middleRowBar2.getLayoutParams().width = barWidth;
		middleRowBar3.requestLayout();
		middleRowBar3.getLayoutParams().height = scorePercent3 * graphHeight / 100;
		middleRowBar3.getLayoutParams().width = barWidth;
		middleRowBar4.requestLayout();
		middleRowBar4.getLayoutParams().height = scorePercent4 * graphHeight / 100;
		middleRowBar4.getLayoutParams().width = barWidth;
		middleRowBar5.requestLayout();
		middleRowBar5.getLayoutParams().height = scorePercent5 * graphHeight / 100;
		middleRowBar5.getLayoutParams().width = barWidth;

		middleRowScore1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		middleRowScore1.setText(String.valueOf(scorePercent1) + "%");      // Put the percent value of old score 1 on the screen
		middleRowScore2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		middleRowScore2.setText(String.valueOf(scorePercent2) + "%"); // Put the percent value of old score 2 on the screen
		middleRowScore3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		middleRowScore3.setText(String.valueOf(scorePercent3) + "%"); // Put the percent value of old score 3 on the screen
		middleRowScore4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		middleRowScore4.setText(String.valueOf(scorePercent4) + "%"); // Put the percent value of old score 4 on the screen
		middleRowScore5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		middleRowScore5.setText(String.valueOf(scorePercent5) + "%"); // Put the percent value of old score 5 on the screen

		// Labels go in one TextView and scores in the other, so both strings must keep the same
		// line order. A label and its score line up only when they sit on the same line number.
		if ( statsLabels != null ) {
			// The leading "\n" makes the labels not start on line 1
			String firstLabels = "\n";
			String moreLabels = "";

			for (int i = 0; i < 2; i++){
				firstLabels = firstLabels + truncateLabel(statsLabels.get(i)) + "\n";
			}

			String firstScores = levelName + "\n" + String.valueOf(courseScore) + "\n" +
						String.valueOf(pgwScore);
			String moreScores;


			if ( usesPhonetics.equals("yes") ) {
				// This needs at least 22 labels. The order of scores in moreScores must match labels 2
				// to 21.
				for (int i = 2; i < 22; i++){
					moreLabels = moreLabels + truncateLabel(statsLabels.get(i)) + "\n";
				}
				// firstScores does not end with a line break, so moreScores supplies one at its start.
				// firstLabels already ends with one, so moreLabels does not.
				moreScores = 		"\n" + String.valueOf(testScore1) + "\n" +
							String.valueOf(testScore2) + "\n" +
							String.valueOf(wordQuiz2Score) + "\n" +
							String.valueOf(pronounceScoreD) + "\n" +
							String.valueOf(pronounceScoreE) + "\n" +
							String.valueOf(listenScore1) + "\n" +
							String.valueOf(quizMq1Score) + "\n" +
							String.valueOf(pronounceScoreC) + "\n" +
							String.valueOf(pronounceScoreA) + "\n" +
							String.valueOf(pronounceScoreB) + "\n" +
							String.valueOf(pronounceScoreF) + "\n" +
							String.valueOf(listenScore2) + "\n" +
							String.valueOf(quizMq2Score) + "\n" +
							String.valueOf(quizMq3Score) + "\n" +
							String.valueOf(quizMq4Score) + "\n" +
							String.valueOf(quizMq5Score) + "\n" +
							String.valueOf(quizMq6Score) + "\n" +
							String.valueOf(wordQuizScore) + "\n" +
							String.valueOf(listeningScore) + "\n" +
							String.valueOf(fcScore);

			} else {
				// This needs at least 15 labels, matching the thirteen scores in moreScores in order.
				for (int i = 2; i < 15; i++){
					moreLabels = moreLabels + truncateLabel(statsLabels.get(i)) + "\n";
				}
				// No transliteration: add in the thirteen scores with line breaks between them
				moreScores = 		"\n" + String.valueOf(testScore1) + "\n" +
							String.valueOf(wordQuiz2Score) + "\n" +
							String.valueOf(pronounceScoreD) + "\n" +
							String.valueOf(pronounceScoreE) + "\n" +
							String.valueOf(listenScore1) + "\n" +
							String.valueOf(quizMq1Score) + "\n" +
							String.valueOf(pronounceScoreC) + "\n" +
							String.valueOf(pronounceScoreA) + "\n" +
							String.valueOf(listenScore2) + "\n" +
							String.valueOf(quizMq2Score) + "\n" +
							String.valueOf(wordQuizScore) + "\n" +
							String.valueOf(listeningScore) + "\n" +
							String.valueOf(fcScore);
			}

			if ( appLanguage.equals("ko") ) {	//	Korean Quizzes Below:
				String koreanLabels = "";
				// Korean needs labels 22 and 23, paired with pgw2Score and koreanQuiz2. These
				// extra labels are not truncated.
				for (int i = 22; i < 24; i++) {
					koreanLabels = koreanLabels + statsLabels.get(i) + "\n";     // Cycle through, adding a line break after each
				}
				firstLabels = firstLabels + koreanLabels;
				firstScores = firstScores + "\n" + String.valueOf(pgw2Score) + "\n" +
					String.valueOf(koreanQuiz2);

			} else if ( appLanguage.equals("ja") ) {	//	Japanese Quizzes Below:
				String japaneseLabels = "";
				// Japanese needs labels 22 to 26, paired in order with pgw2Score, katakana,
				// hiragana, kanji and grammar.
				for (int i = 22; i < 27; i++) {
					japaneseLabels = japaneseLabels + statsLabels.get(i) + "\n";     // Cycle through, adding a line break after each
				}
				firstLabels = firstLabels + japaneseLabels;
				firstScores = firstScores + "\n" + String.valueOf(pgw2Score) + "\n" +
					String.valueOf(katakanaQuiz) + "\n" +
					String.valueOf(hiraganaQuiz) + "\n" +
					String.valueOf(kanjiQuiz) + "\n" +
					String.valueOf(grammarQuiz);
			} else if ( appLanguage.equals("en") ) {	//	English Quizzes Below:
				String englishWordPhrases = "";
				// English reuses labels 15 and 16 for the phrase and phonetic quiz scores.
				for (int i = 15; i < 17; i++) {
					englishWordPhrases = englishWordPhrases + statsLabels.get(i) + "\n";
				}
				firstLabels = firstLabels + englishWordPhrases;
				firstScores = firstScores + "\n" + String.valueOf(phraseQuiz) + "\n" +
								String.valueOf(phoneticQuiz);

			} else if ( appLanguage.equals("chs")  ) {	// Chinese Scores

				//	Chinese Quizzes Below:
				String chineseLabels = "";

				// Chinese needs label 22, paired with pgw2Score.
				for (int i = 22; i < 23; i++) {
					chineseLabels = chineseLabels + statsLabels.get(i) + "\n";     // Cycle through, adding a line break after each
				}
				firstLabels = firstLabels + chineseLabels;
				firstScores = firstScores + "\n" + String.valueOf(pgw2Score);
			}

			// Put all the stats labels and scores on the screen
			bottomRowDescription.setText(firstLabels + moreLabels);
			bottomRowScores.setText(firstScores + moreScores);
		}
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition must be set after the finish that super starts, so leaving the screen
        // slides right.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// The window feature must be requested before any content is set. setContentView runs
		// later, inside setupLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		appLanguage = getString ( R.string.app_language );
		usesPhonetics = getString ( R.string.uses_phonetics );

		fiveScoresKey = getString ( R.string.sp_fivescores );
		fiveScores = prefs.getString(fiveScoresKey, "0,0,0,0,0");  // Get the big string of five percent values to make the graph from
		languageKey = prefs.getString(getString(R.string.sp_keylang), "eng");    // Get the language code.  Defaults to "eng"
		isLargeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);  // Find out if the screen is a small one or a large one
		screenTitle = prefs.getString ( getString ( R.string.i_title_stats ), "DalviVel" );

		// A string resource named "level_" plus languageKey must exist. If it is missing,
		// getIdentifier returns 0 and getString fails.
		levelName = getString ( getResources().getIdentifier("level_" + languageKey, "string", getPackageName ( ) ) ); // level_eng
		levelName = levelName.replace ( ":", "" );

		statsSets = QuizLoader.loadMenuSets ( this, "menu_stats_sets", LanguageHelper.languageKey( languageKey ) );

		// If no sets load, statsLabels stays null and setupLayout skips the label and score text.
		if ( statsSets != null ) {
			// Load all the stats_set labels for this language
			statsLabels = new ArrayList<>();
			for ( int s = 0; s < statsSets.size ( ); s++ ) {
				// Labels keep the same order as the sets. setupLayout reads them by fixed index.
				statsLabels.add ( s, statsSets.get ( s ).get ( languageKey ) );
			}
		}

		String sp_keypgw2 = getString ( R.string.sp_keypgw2 );

		if ( appLanguage.equals ( "ko" ) ) {
			int koreanQuiz1 = prefs.getInt(getString(R.string.sp_keyaq), 0);
			String koreanQuiz1Scores = prefs.getString(getString(R.string.sp_keyaq2), "0");

			// The single stored int is passed through as text, so it can still add one prize.
			katakanaQuiz = tallyScores(String.valueOf(koreanQuiz1)); // Convert these strings to an int, and save each to the device vars
			koreanQuiz2 = tallyScores(koreanQuiz1Scores);   // This tallies the scores and records the cups/gems earned
			// pgw2Score, like pgwScore, is read as a plain int and never tallied, so it earns no
			// prizes.
			pgw2Score = prefs.getInt(sp_keypgw2, 0);

		} else if ( appLanguage.equals ( "th" ) ) {
			katakanaQuiz = tallyScores(String.valueOf(prefs.getInt(getString(R.string.sp_keyaq), 0)));
		} else if ( appLanguage.equals ( "ja" ) ) {
			String japaneseQuiz5Scores = prefs.getString(getString(R.string.key_kanji_quiz), "0"); // Kanji
			String japaneseQuiz4Scores = prefs.getString(getString(R.string.key_hquiz), "0"); // Hiragana
			String japaneseQuiz3Scores = prefs.getString(getString(R.string.key_kquiz), "0"); // Katakana
			String japaneseQuiz6Scores = prefs.getString(getString(R.string.sp_keygq), "0"); // Grammar

			pgw2Score = prefs.getInt(sp_keypgw2, 0);

			// Convert these strings to an int, and save each to the device vars
			kanjiQuiz = tallyScores(japaneseQuiz5Scores);
			hiraganaQuiz = tallyScores(japaneseQuiz4Scores);
			katakanaQuiz = tallyScores(japaneseQuiz3Scores);
			grammarQuiz = tallyScores(japaneseQuiz6Scores);

		} else if ( appLanguage.equals ( "en" ) ) {
			// English Quizzes
			String englishQuiz1Scores = prefs.getString(getString(R.string.sp_keyphq), "0");
			String englishQuiz2Scores = prefs.getString(getString(R.string.sp_keypvq), "0");

			phraseQuiz = tallyScores(englishQuiz1Scores);
			phoneticQuiz = tallyScores(englishQuiz2Scores);


		} else if ( appLanguage.equals ( "chs" ) ) {
			pgw2Score = prefs.getInt(sp_keypgw2, 0);
		}

		// These seven scores are filled only for phonetic languages. Otherwise they stay 0 and
		// setupLayout does not show them.
		if ( usesPhonetics.equals ( "yes" ) ) {

			// Get the seven extra score strings for the phonetic languages
			String mostQuiz3Scores = prefs.getString(getString(R.string.sp_keymq3), "0");
			String mostQuiz4Scores = prefs.getString(getString(R.string.sp_keymq4), "0");
			String mostQuiz5Scores = prefs.getString(getString(R.string.sp_keymq5), "0");
			String mostQuiz6Scores = prefs.getString(getString(R.string.sp_keymq6), "0");
			String testQuiz2Scores = prefs.getString(getString(R.string.sp_keymtq2), "0");

			String pronounceQuiz5Scores = prefs.getString(getString(R.string.sp_keypqb), "0");
			String pronounceQuiz6Scores = prefs.getString(getString(R.string.sp_keypqf), "0");

			// Convert these strings to an int, and save each to the device vars (the phonetic languages)
			quizMq3Score = tallyScores(mostQuiz3Scores);
			quizMq4Score = tallyScores(mostQuiz4Scores);
			quizMq5Score = tallyScores(mostQuiz5Scores);
			quizMq6Score = tallyScores(mostQuiz6Scores);
			testScore2 = tallyScores(testQuiz2Scores);

			pronounceScoreB = tallyScores(pronounceQuiz5Scores);
			pronounceScoreF = tallyScores(pronounceQuiz6Scores);
		}

		// Get the fourteen score strings every language has
		String listeningQuiz1Scores = prefs.getString(getString(R.string.sp_keylq), "0");
		String listeningQuiz2Scores = prefs.getString(getString(R.string.sp_keylq2), "0");

		String mostQuiz1Scores = prefs.getString(getString(R.string.sp_keymq1), "0");
		String mostQuiz2Scores = prefs.getString(getString(R.string.sp_keymq2), "0");

		String pronounceQuizScores = prefs.getString(getString(R.string.sp_keypqd), "0");
		String pronounceQuiz2Scores = prefs.getString(getString(R.string.sp_keypqe), "0");
		String pronounceQuiz3Scores = prefs.getString(getString(R.string.sp_keypqc), "0");
		String pronounceQuizScores2 = prefs.getString(getString(R.string.sp_keypqa), "0");

		String listeningScores = prefs.getString(getString(R.string.sp_keywq2), "0");

		String wordQuizScores = prefs.getString(getString(R.string.sp_keywq), "0");

		String testQuiz1Scores = prefs.getString(getString(R.string.sp_keymtq1), "0");
		String courseScores = prefs.getString(getString(R.string.sp_key_course), "0");
		String listeningClipsScores = prefs.getString(getString(R.string.sp_keyls), "0");
		String audioFlashScores = prefs.getString(getString(R.string.sp_keyfc), "0");

		pgwScore = prefs.getInt(getString(R.string.sp_keypgw), 0);

		// Convert these strings to an int, and save each to the device vars
		listenScore1 = tallyScores(listeningQuiz1Scores);
		listenScore2 = tallyScores(listeningQuiz2Scores);
		quizMq1Score = tallyScores(mostQuiz1Scores);
		quizMq2Score = tallyScores(mostQuiz2Scores);
		pronounceScoreD = tallyScores(pronounceQuizScores);
		pronounceScoreE = tallyScores(pronounceQuiz2Scores);
		pronounceScoreC = tallyScores(pronounceQuiz3Scores);
		pronounceScoreA = tallyScores(pronounceQuizScores2);
		wordQuiz2Score = tallyScores(listeningScores);
		wordQuizScore = tallyScores(wordQuizScores);
		testScore1 = tallyScores(testQuiz1Scores);
		courseScore = tallyScores(courseScores);
		listeningScore = tallyScores(listeningClipsScores);
		fcScore = tallyScores(audioFlashScores);

		// This must run before setupLayout, which sizes the graph bars from the percents it sets.
		saveScorePercents();    // Save these current percent values back to preferences and figure out some preliminary scores

		setupLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// The up arrow enabled in setupToolbar acts as back, so it uses the same slide
			// animation.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(screenTitle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

}
