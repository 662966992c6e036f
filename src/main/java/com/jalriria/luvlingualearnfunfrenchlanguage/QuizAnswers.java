/*
 * Shows the end-of-quiz review screen. It reads the finished quiz's score and its questions,
 * correct answers and user answers from the launching Intent, and reads stored settings from the
 * "prefs_string" SharedPreferences. It updates a stored history of the last five scores and works
 * out a level from a stored score list. It then fills a ListView with one row per question and
 * opens a score dialog with a five-bar graph. The quiz type picks one of four row adapters, and
 * the replay button restarts the quiz class named in the preferences, passing extras that depend
 * on the file type.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class QuizAnswers extends Activity {

	/**
	 * Extra and preference keys come from string resources, so the same keys are used for reading
	 * the incoming Intent, writing the replay Intent and saving the score history.
	 */
	private String scoreKey;
	private String setNoKey;
	private String xmlFileKey;
	private String setNameKey;
	private String fiveScoresKey;
	SharedPreferences prefs;
	private String language;
	/**
	 * When true, row text is set to 40 dip instead of 30 dip in every adapter.
	 */
	private boolean largeLayout;
	/**
	 * The last five scores as a comma-separated string, oldest first, as stored before this quiz's
	 * score is added.
	 */
	private String fiveScores;
	/**
	 * Appended to the package name to form the class that replay starts.
	 */
	private String quizClassSuffix;
	
	/**
	 * These start empty so that, without extras, splitting still yields one empty entry and one
	 * blank row instead of failing on null.
	 */
	private String allCorrects = "";
	private String allAnswers = "";
	private String allQuestions = "";
	private int score;
	private String quizType;
	private String extrasType;
	private int setNo;
	private String setName;
	private int level;
	/**
	 * After updateScores these hold the values drawn in the graph, not the values stored; stored
	 * zeros in the first four are shown as placeholders.
	 */
	private int score1Percent, score2Percent, score3Percent, score4Percent, score5Percent;
	/**
	 * Pixel sizes taken from the screen in setupViews and reused by showScoreDialog to size the
	 * buttons, icons and graph bars.
	 */
	private int quarterHeight, tenthHeight, eighthWidth, sixteenthWidth, thirtySecondWidth;
	/**
	 * One map per question with the keys "question", "correct", "user_answer" and "image"; all
	 * four adapters read from this list by position.
	 */
	private ArrayList<HashMap<String, String>> rows;

	// ==================================================================================== HELPER METHOD BLOCK

	private int parseIntAt(int index, String[] parts) {
		// Returns 0 when the entry is not a number, so a damaged history entry becomes an empty
		// bar. Only NumberFormatException is caught, so the index must lie within the array.
		int value = 0;
		try {
			value = Integer.parseInt(parts[index]);
		} catch (NumberFormatException e) {}
		return value;
	}

	// ==================================================================================== INITIALISATION BLOCK

	private void loadQuizData() {
		scoreKey = getString(R.string.i_score);
		setNoKey = getString(R.string.i_set_no);
		xmlFileKey = getString(R.string.i_xml_file);
		setNameKey = getString(R.string.i_set_name);
		fiveScoresKey = getString(R.string.sp_fivescores);
		// The preferences must be opened before updateScores, which reads and writes them.
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		language = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// With no saved history, this default makes all five past scores zero.
		fiveScores = prefs.getString(fiveScoresKey, "0,0,0,0,0");
		quizClassSuffix = prefs.getString(getString(R.string.key_qc), "0");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			score = extras.getInt(scoreKey);
			allQuestions = extras.getString(getString(R.string.i_all_questions));
			allCorrects = extras.getString(getString(R.string.i_all_corrects));
			allAnswers = extras.getString(getString(R.string.i_all_answers));
			quizType = extras.getString(getString(R.string.i_quiz_type));
			setNo = extras.getInt(setNoKey);
			extrasType = extras.getString(xmlFileKey);
			setName = extras.getString(setNameKey);		
		}
		// This must come after the extras are read, because it uses the current score both for the
		// level fallback and as the newest history entry.
		updateScores(); // calculate level and score bars
		// Each list joins its items with ",," and entry i of each list belongs to the same
		// question. The question list sets the row count, so the other two lists need at least as
		// many entries. The picture of a row is named by its question, as in the quiz3 rows.
		String[] questionArr = allQuestions.split(",,");
		String[] correctArr = allCorrects.split(",,");
		String[] userArr = allAnswers.split(",,");
		rows = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < questionArr.length; i++) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("question", questionArr[i]);
			row.put("correct", correctArr[i]);
			row.put("user_answer", userArr[i]);
			row.put("image", questionArr[i].toLowerCase());
			rows.add(row);
		}
	}
		
	/**
	 * Computes the level, moves the five-score history along by one and saves it, then fills in
	 * placeholder bar values for display.
	 */
	private void updateScores() {
		// The key_qs preference holds the name of a second preference, and that second preference
		// holds the score list that gets summed.
		String qsKeyString = prefs.getString(getString(R.string.key_qs), "0");
		String qsString = prefs.getString(qsKeyString, "0");
		int total;
		// A list with no comma, including the "0" default, is treated as no history, so only the
		// current score counts toward the level.
		if (qsString.contains(",")) {
			String[] qsArr = qsString.split(",");
			total = 0;
			for (int i = 0; i < qsArr.length; i++) {
				int n = 0;
				try {
					// Entries that are not numbers add 0 to the total.
					n = Integer.parseInt(qsArr[i]);
				} catch (NumberFormatException e) { }
				total += n;
			}
		} else {
			total = score;
		}
		// Each 50 points gives one level. For example, "80,90,75" sums to 245, which gives level
		// 4.
		level = total / 50;

		String[] fiveScoresArr = fiveScores.split(",");
		score1Percent = parseIntAt(0, fiveScoresArr);
		score2Percent = parseIntAt(1, fiveScoresArr);
		score3Percent = parseIntAt(2, fiveScoresArr);
		score4Percent = parseIntAt(3, fiveScoresArr);
		score5Percent = parseIntAt(4, fiveScoresArr);

		// The oldest entry drops out and the current score becomes the newest. For example,
		// "50,60,70,80,90" with a score of 55 becomes "60,70,80,90,55".
		score1Percent = score2Percent;
		score2Percent = score3Percent;
		score3Percent = score4Percent;
		score4Percent = score5Percent;
		score5Percent = score;
		String fiveScoresStr =	String.valueOf(score1Percent) + ',' +
							   	String.valueOf(score2Percent) + ',' +
								String.valueOf(score3Percent) + ',' +
								String.valueOf(score4Percent) + ',' +
								String.valueOf(score5Percent);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString(fiveScoresKey, fiveScoresStr);
		// commit writes to storage before returning, so the history is saved before the dialog
		// reads these fields.
		ed.commit();

		// These placeholders are applied after saving, so the stored string keeps its zeros. A
		// first run with a score of 70 stores "0,0,0,0,70" but shows bars of 10, 20, 30, 40 and
		// 70. The fifth bar gets no placeholder.
		if (score1Percent == 0) score1Percent = 10;
		if (score2Percent == 0) score2Percent = 20;
		if (score3Percent == 0) score3Percent = 30;
		if (score4Percent == 0) score4Percent = 40;
	}
	
	private void setupViews() {
		// For a 1080x1920 screen, these give quarterHeight 480, tenthHeight 192, eighthWidth 135,
		// sixteenthWidth 67 and thirtySecondWidth 33.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;		
		quarterHeight = height/4;
		tenthHeight = height/10;
		eighthWidth = width/8;
		sixteenthWidth = width/16;
		thirtySecondWidth = width/32;
		setContentView(R.layout.list_answers); 
		final ImageView bMenu = (ImageView) findViewById(R.id.bMenu);
		final ImageView bReplay = (ImageView) findViewById(R.id.bReplay);	
		bMenu.requestLayout();
		// Both buttons are made square, with sides one tenth of the screen height.
		bMenu.getLayoutParams().height = tenthHeight;
		bMenu.getLayoutParams().width = tenthHeight;
		bReplay.requestLayout();
		bReplay.getLayoutParams().height = tenthHeight;
		bReplay.getLayoutParams().width = tenthHeight;	
		bMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		bReplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the default suffix "0", the name is the package name followed by "0".
				String className = getPackageName() + quizClassSuffix;
				Intent replayIntent = null;
				try {
					// If the class cannot be loaded, replayIntent stays null, and the branch below
					// that matches extrasType goes back instead of starting an activity.
					replayIntent = new Intent(QuizAnswers.this, Class.forName(className));
				} catch (ClassNotFoundException e) {
					onBackPressed();
				}		
				// extrasType is the value sent under the XML-file key. Each case passes back only
				// the extras that its kind of quiz was started with.
				if (extrasType.equals("no_extras")) {
					if (replayIntent != null) {
						startActivity(replayIntent);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
						// Finishing after starting the replay keeps this review screen out of the
						// back stack.
						finish();
					} else onBackPressed();
				} else if (extrasType.equals("no_file")) {
					if (replayIntent != null) {
						replayIntent.putExtra(setNoKey, setNo);
						startActivity(replayIntent);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
						finish();
					} else onBackPressed();
				} else if (extrasType.equals("other")) {
					if (replayIntent != null) {
						replayIntent.putExtra(setNoKey, setNo);
						replayIntent.putExtra(setNameKey, setName);
						startActivity(replayIntent);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
						finish();
					} else onBackPressed();
				} else if (extrasType.equals("kana") || extrasType.equals("Hiragana") || extrasType.equals("Katakana")) {
					if (replayIntent != null) {
						replayIntent.putExtra(setNoKey, setNo);
						if (extrasType.equals("kana")) {
							replayIntent.putExtra("KANA_TYPE", setName);
						} else {
							replayIntent.putExtra("KANA_TYPE", extrasType);
							replayIntent.putExtra(setNameKey, setName);
						}
						startActivity(replayIntent);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
						finish();
					} else onBackPressed();
				} else {
					// Any other value is treated as a data file name and sent back under the
					// XML-file key, together with the set name and number.
					if (replayIntent != null) {
						replayIntent.putExtra(setNameKey, setName);
						replayIntent.putExtra(xmlFileKey, extrasType);
						replayIntent.putExtra(setNoKey, setNo);
						startActivity(replayIntent);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
						finish();
					} else onBackPressed();
				}
			}
		});
		ListView lv = (ListView) findViewById(R.id.listView1);
		// Removing the divider lets the alternating row backgrounds meet with no gap.
		lv.setDivider(null);
		lv.setDividerHeight(0);
		// Each quiz type has its own adapter and row layout. Any other type leaves the list
		// without an adapter, so it shows no rows.
		if (quizType.equals("quiz1")) {
			lv.setAdapter(new TextAnswersAdapter(QuizAnswers.this, R.layout.row_answers, rows));
		} else if (quizType.equals("quiz2")) {
			lv.setAdapter(new ImageAnswersAdapter(QuizAnswers.this, R.layout.row_answers2, rows));
		} else if (quizType.equals("quiz3")) {
			lv.setAdapter(new PictureQuestionAdapter(QuizAnswers.this, R.layout.row_answers3, rows));
		} else if (quizType.equals("quiz4")) {
			lv.setAdapter(new PictureAnswersAdapter(QuizAnswers.this, R.layout.row_answers4, rows));
		}
	}
	
	private void showScoreDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View scoreDialog = inflater.inflate(R.layout.d_score, null);
		ImageView bExit = (ImageView) scoreDialog.findViewById(R.id.bExit);	
		RelativeLayout rScore = (RelativeLayout) scoreDialog.findViewById(R.id.rScore);
		TextView tScore = (TextView) rScore.findViewById(R.id.tScore);
		ImageView iBunny = (ImageView) rScore.findViewById(R.id.iBunny);
		ImageView iCup = (ImageView) rScore.findViewById(R.id.iCup);
		TextView tLevel = (TextView) scoreDialog.findViewById(R.id.tLevel);
		RelativeLayout rGraph = (RelativeLayout) scoreDialog.findViewById(R.id.rGraph);
		ImageView iGraphY = (ImageView) rGraph.findViewById(R.id.iGraphY);
		ImageView iGraphX = (ImageView) rGraph.findViewById(R.id.iGraphX);
		ImageView iScore1 = (ImageView) rGraph.findViewById(R.id.iScore1);
		ImageView iScore2 = (ImageView) rGraph.findViewById(R.id.iScore2);
		ImageView iScore3 = (ImageView) rGraph.findViewById(R.id.iScore3);
		ImageView iScore4 = (ImageView) rGraph.findViewById(R.id.iScore4);
		ImageView iScore5 = (ImageView) rGraph.findViewById(R.id.iScore5);
		TextView tScore1 = (TextView) rGraph.findViewById(R.id.tScore1);
		TextView tScore2 = (TextView) rGraph.findViewById(R.id.tScore2);
		TextView tScore3 = (TextView) rGraph.findViewById(R.id.tScore3);
		TextView tScore4 = (TextView) rGraph.findViewById(R.id.tScore4);
		TextView tScore5 = (TextView) rGraph.findViewById(R.id.tScore5);
		// A score of 50 or more shows one bunny image, and anything lower shows the other.
		if (score > 49) {
			iBunny.setBackgroundResource(R.drawable.i_bunnysml);
		} else {
			iBunny.setBackgroundResource(R.drawable.i_bunnysad);
		}
		iCup.setBackgroundResource(LanguageHelper.getCupDrawable(score));		
		iBunny.requestLayout();
		iBunny.getLayoutParams().height = tenthHeight;
		iBunny.getLayoutParams().width = tenthHeight;
		iCup.requestLayout();
		iCup.getLayoutParams().height = tenthHeight;
		iCup.getLayoutParams().width = tenthHeight;
		tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		tScore.setText(String.valueOf(score)+"%");
		tLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		tLevel.setText("LEVEL: " + String.valueOf(level));
		iGraphY.requestLayout();
		// The Y axis is the tallest possible bar plus one sixteenth of the width, so a 100% bar
		// stays inside it.
		iGraphY.getLayoutParams().height = quarterHeight+sixteenthWidth;
		iGraphY.getLayoutParams().width = thirtySecondWidth;
		iGraphX.requestLayout();
		iGraphX.getLayoutParams().height = thirtySecondWidth;
		// The X axis spans five bar widths plus the axis thickness, one slot for each of the five
		// scores.
		iGraphX.getLayoutParams().width = thirtySecondWidth + 5*eighthWidth;
		iScore1.requestLayout();
		// The multiply comes before the divide so integer division keeps precision. For 70% with
		// quarterHeight 480, 70*480/100 gives 336 px, whereas 70/100 would give 0.
		iScore1.getLayoutParams().height = score1Percent*quarterHeight/100;
		iScore1.getLayoutParams().width = eighthWidth;
		iScore2.requestLayout();
		iScore2.getLayoutParams().height = score2Percent*quarterHeight/100;
		iScore2.getLayoutParams().width = eighthWidth;
		iScore3.requestLayout();
		iScore3.getLayoutParams().height = score3Percent*quarterHeight/100;
		iScore3.getLayoutParams().width = eighthWidth;
		iScore4.requestLayout();
		iScore4.getLayoutParams().height = score4Percent*quarterHeight/100;
		iScore4.getLayoutParams().width = eighthWidth;
		iScore5.requestLayout();
		iScore5.getLayoutParams().height = score5Percent*quarterHeight/100;
		iScore5.getLayoutParams().width = eighthWidth;	
		tScore1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tScore1.setText(String.valueOf(score1Percent)+"%");
		tScore2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tScore2.setText(String.valueOf(score2Percent)+"%");
		tScore3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tScore3.setText(String.valueOf(score3Percent)+"%");
		tScore4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tScore4.setText(String.valueOf(score4Percent)+"%");
		tScore5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tScore5.setText(String.valueOf(score5Percent)+"%");
		// The dialog can be closed by back or by tapping outside, as well as by the exit button.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.setView(scoreDialog);
		// The transparent window background lets the custom layout show its own shape.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.show();
		bExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// ==================================================================================== LIFE CYCLE METHOD BLOCK

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The reverse slide is used when returning, matching the forward slide used on replay.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which happens inside setupViews, so
		// this has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// hide title bar and make activity full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The order matters. setupViews needs rows and quizType from loadQuizData, and
		// showScoreDialog needs the sizes from setupViews and the scores from updateScores.
		loadQuizData();
		setupViews();
		showScoreDialog();
	}

	// ==================================================================================== ADAPTER BLOCK

	private class ViewHolder {
		RelativeLayout rowLayout;
		TextView questionText;
		ImageView picture;
		ImageView questionPicture;
		ImageView userIcon;
		TextView userAnswerText;
		ImageView userAnswerPicture;
		ImageView correctIcon;
		TextView correctAnswerText;
		ImageView correctAnswerPicture;
	}
		
	private class PictureAnswersAdapter extends ArrayAdapter<HashMap<String, String>> {
		/**
		 * The holder is reassigned on every getView call, so it always refers to the row being
		 * bound.
		 */
		ViewHolder holder;
		public PictureAnswersAdapter(Context context, int textviewResId, ArrayList<HashMap<String, String>> list) {
			super(context, textviewResId, list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no recycled view is offered. Its view lookups and
			// text sizes are done once and stored in the tag.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_answers4, null);
				holder = new ViewHolder();
				holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rLayout);
				holder.questionText = (TextView) convertView.findViewById(R.id.tQuestion);
				holder.picture = (ImageView) convertView.findViewById(R.id.iPic);
				holder.userIcon = (ImageView) convertView.findViewById(R.id.iUAnswer);
				holder.userAnswerText = (TextView) convertView.findViewById(R.id.tUAnswer);
				holder.correctIcon = (ImageView) convertView.findViewById(R.id.iCAnswer);
				holder.correctAnswerText = (TextView) convertView.findViewById(R.id.tCAnswer);
				if (!largeLayout) {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				} else {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Background parity follows list position, not the recycled view, so colours alternate
			// correctly after scrolling.
			if (position % 2 == 0) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb")); // even numbered rows
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff")); // odd numbered rows
			}		
			String question = rows.get(position).get("question");
			String correct = rows.get(position).get("correct");
			String user = rows.get(position).get("user_answer");
			String drawable = rows.get(position).get("image");		
			// The image name "orange" is mapped to the drawable "orangefruit". Every other name is
			// looked up unchanged.
			if (drawable.equals("orange")) {
				holder.picture.setBackgroundResource(getResources().getIdentifier("orangefruit", "drawable", getPackageName()));
			} else {
				// getIdentifier returns 0 when no drawable has that name, which leaves the picture
				// without a background.
				holder.picture.setBackgroundResource(getResources().getIdentifier(drawable, "drawable", getPackageName()));
			}
			holder.questionText.setText(question);
			// The comparison is exact and case-sensitive. When they match, only the user's answer
			// is shown, marked correct.
			if (user.equals(correct)) {
				holder.userIcon.setBackgroundResource(R.drawable.icon_correct);	
				holder.userAnswerText.setText(correct);
				holder.correctIcon.setVisibility(View.GONE);
				holder.correctAnswerText.setVisibility(View.GONE);
			} else if (!user.equals(correct)) {
				holder.userIcon.setBackgroundResource(R.drawable.icon_wrong);
				holder.userAnswerText.setText(user);
				holder.correctIcon.setBackgroundResource(R.drawable.icon_correct);
				holder.correctAnswerText.setText(correct);
				holder.correctIcon.setVisibility(View.VISIBLE);
				holder.correctAnswerText.setVisibility(View.VISIBLE);
			}
			return convertView;
		}		
	}	

	/**
	 * Used for quiz3. The question is shown only as a picture, so no question text view is set up
	 * or sized.
	 */
	private class PictureQuestionAdapter extends ArrayAdapter<HashMap<String, String>> {
		ViewHolder holder;
		public PictureQuestionAdapter(Context context, int textviewResId, ArrayList<HashMap<String, String>> list) {
			super(context, textviewResId, list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_answers3, null);
				holder = new ViewHolder();
				holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rLayout);
				holder.questionPicture = (ImageView) convertView.findViewById(R.id.iQuestion2);
				holder.userIcon = (ImageView) convertView.findViewById(R.id.iUAnswer);
				holder.userAnswerText = (TextView) convertView.findViewById(R.id.tUAnswer);
				holder.correctIcon = (ImageView) convertView.findViewById(R.id.iCAnswer);
				holder.correctAnswerText = (TextView) convertView.findViewById(R.id.tCAnswer);
				if (!largeLayout) {
					holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				} else {
					holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position % 2 == 0) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb")); // even numbered rows
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff")); // odd numbered rows
			}		
			String question = rows.get(position).get("question");
			String correct = rows.get(position).get("correct");
			String user = rows.get(position).get("user_answer");
			// Unlike PictureAnswersAdapter, this lookup has no special case for "orange".
			holder.questionPicture.setBackgroundResource(getResources().getIdentifier(question.toLowerCase(), "drawable", getPackageName()));			
			if (user.equals(correct)) {
				holder.userIcon.setBackgroundResource(R.drawable.icon_correct);	
				holder.userAnswerText.setText(correct);
				holder.correctIcon.setVisibility(View.GONE);
				holder.correctAnswerText.setVisibility(View.GONE);
			} else if (!user.equals(correct)) {
				holder.userIcon.setBackgroundResource(R.drawable.icon_wrong);
				holder.userAnswerText.setText(user);
				holder.correctIcon.setBackgroundResource(R.drawable.icon_correct);
				holder.correctAnswerText.setText(correct);
				holder.correctIcon.setVisibility(View.VISIBLE);
				holder.correctAnswerText.setVisibility(View.VISIBLE);
			}			
			return convertView;
		}		
	}

	/**
	 * Used for quiz2. The question is text, and both answers are shown as pictures named by the
	 * lowercase answer text.
	 */
	private class ImageAnswersAdapter extends ArrayAdapter<HashMap<String, String>> {
		ViewHolder holder;
		public ImageAnswersAdapter(Context context, int textviewResId, ArrayList<HashMap<String, String>> list) {
			super(context, textviewResId, list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_answers2, null);
				holder = new ViewHolder();
				holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rLayout);
				holder.questionText = (TextView) convertView.findViewById(R.id.tQuestion);
				holder.userIcon = (ImageView) convertView.findViewById(R.id.iUAnswer);
				holder.userAnswerPicture = (ImageView) convertView.findViewById(R.id.iUAnswer2);
				holder.correctIcon = (ImageView) convertView.findViewById(R.id.iCAnswer);
				holder.correctAnswerPicture = (ImageView) convertView.findViewById(R.id.iCAnswer2);
				if (!largeLayout) {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				} else {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position % 2 == 0) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb")); // even numbered rows
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff")); // odd numbered rows
			}
			String question = rows.get(position).get("question");
			String correct = rows.get(position).get("correct");
			String user = rows.get(position).get("user_answer");
			holder.questionText.setText(question);
			if (user.equals(correct)) {
				holder.userIcon.setBackgroundResource(R.drawable.icon_correct);	
				holder.userAnswerPicture.setBackgroundResource(getResources().getIdentifier(correct.toLowerCase(), "drawable", getPackageName()));
				// INVISIBLE rather than GONE keeps the space of the correct-answer column, so rows
				// stay the same height whether the answer was right or wrong.
				holder.correctIcon.setVisibility(View.INVISIBLE);
				holder.correctAnswerPicture.setVisibility(View.INVISIBLE);
			} else if (!user.equals(correct)) {
				holder.userIcon.setBackgroundResource(R.drawable.icon_wrong);
				// For a wrong answer, the user's picture is looked up by the user's answer text
				// and the correct picture by the correct text.
				holder.userAnswerPicture.setBackgroundResource(getResources().getIdentifier(user.toLowerCase(), "drawable", getPackageName()));
				holder.correctIcon.setBackgroundResource(R.drawable.icon_correct);
				holder.correctAnswerPicture.setBackgroundResource(getResources().getIdentifier(correct.toLowerCase(), "drawable", getPackageName()));
				holder.correctIcon.setVisibility(View.VISIBLE);
				holder.correctAnswerPicture.setVisibility(View.VISIBLE);
			}
			return convertView;
		}		
	}
	
	/**
	 * Used for quiz1. The question and both answers are plain text, shown at the size chosen by
	 * largeLayout.
	 */
	private class TextAnswersAdapter extends ArrayAdapter<HashMap<String, String>> {
		ViewHolder holder;
		public TextAnswersAdapter(Context context, int textviewResId, ArrayList<HashMap<String, String>> list) {
			super(context, textviewResId, list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_answers, null);
				holder = new ViewHolder();
				holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rLayout);
				holder.questionText = (TextView) convertView.findViewById(R.id.tQuestion);
				holder.userIcon = (ImageView) convertView.findViewById(R.id.iUAnswer);
				holder.userAnswerText = (TextView) convertView.findViewById(R.id.tUAnswer);
				holder.correctIcon = (ImageView) convertView.findViewById(R.id.iCAnswer);
				holder.correctAnswerText = (TextView) convertView.findViewById(R.id.tCAnswer);
				if (!largeLayout) {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				} else {
					holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.userAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					holder.correctAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position % 2 == 0) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb")); // even numbered rows
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff")); // odd numbered rows
			}
			String question = rows.get(position).get("question");
			String correct = rows.get(position).get("correct");
			String user = rows.get(position).get("user_answer");
			holder.questionText.setText(question);
			// A correct row hides the correct-answer column, and a wrong row shows it again, since
			// recycled views keep their last visibility.
			if (user.equals(correct)) {
				holder.userIcon.setBackgroundResource(R.drawable.icon_correct);	
				holder.userAnswerText.setText(correct);
				holder.correctIcon.setVisibility(View.GONE);
				holder.correctAnswerText.setVisibility(View.GONE);
			} else if (!user.equals(correct)) {
				holder.userIcon.setBackgroundResource(R.drawable.icon_wrong);
				holder.userAnswerText.setText(user);
				holder.correctIcon.setBackgroundResource(R.drawable.icon_correct);
				holder.correctAnswerText.setText(correct);
				holder.correctIcon.setVisibility(View.VISIBLE);
				holder.correctAnswerText.setVisibility(View.VISIBLE);
			}
			return convertView;
		}		
	}
	
}
