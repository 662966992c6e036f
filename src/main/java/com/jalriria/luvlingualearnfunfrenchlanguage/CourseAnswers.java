/*
 * Shows the results screen after a quiz set: it reads the question, correct-answer and user-answer
 * strings from the launching intent, lists them row by row with right and wrong icons, and pops up
 * a score dialog with a level figure and a five-bar history graph. onCreate runs loadData first,
 * which calls updateScores to rotate the new score into the stored five-score history. setupViews
 * then sizes controls from the screen size and attaches the list adapter, and showScoreDialog
 * draws the graph from the percent fields those two steps filled. The menu and replay buttons may
 * first show a rate-the-app dialog once, whose shown flag is kept in shared preferences.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class CourseAnswers extends Activity {
    SharedPreferences prefs;
    private ArrayList<HashMap<String, String>> answerRows;
    private AlertDialog scoreDialog;
    private AlertDialog quizDialog;
    /**
     * The three all* strings hold items joined by the two-character separator ",," that loadData
     * splits on. fiveScores is a comma-separated list of five integers, oldest first, and defaults
     * to "0,0,0,0,0".
     */
    private String allQuestions = "", allCorrects = "", allAnswers = "", setNoKey, currentLanguage, appLanguage, fiveScoresKey, rateAppKey, fiveScores;
    /**
     * The pixel sizes are fractions of the screen set in setupViews. percent1 to percent5 are the
     * five graph bars, and percent5 is the score just earned.
     */
    private int buttonSize, percent1, percent2, percent3, percent4, percent5, score, setNo, level, barWidth, graphHeight, graphMargin, axisThickness, iconSize, questionCount;
    /**
     * largeLayout picks the bigger row text size in the adapter. rateAppDone makes the menu and
     * replay buttons show the rate dialog at most once.
     */
    private boolean largeLayout, rateAppDone;

    /**
     * Returns values[index] as an int, or 0 when that entry is not a number; for example,
     * {"40","x"} gives 40 at index 0 and 0 at index 1. An index past the array end is not caught,
     * so callers need at least index+1 entries.
     */
    private int parseIntAt(int index, String[] values) {
        int result = 0;
        try {result = Integer.parseInt(values[index]);
        } catch (NumberFormatException e) {}
        return result;
    }

    /**
     * Reads the preference keys and values, then the intent extras, updates the stored score
     * history, and builds answerRows with one map per question. Each map has the keys "question",
     * "correct" and "user_answer", which the adapter reads by position. It must run before
     * setupViews, which hands answerRows to the adapter.
     */
    private void loadData() {
        this.appLanguage = getString(R.string.app_language);
        this.setNoKey = getString(R.string.i_set_no);
        this.fiveScoresKey = getString(R.string.sp_fivescores);
        this.rateAppKey = getString(R.string.sp_apprated);
        // All stored settings live in the private preferences file "prefs_string". The language
        // defaults to "en" and the score history to five zeros.
        this.prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        this.currentLanguage = this.prefs.getString(getString(R.string.sp_keylang), "en");
        this.largeLayout = this.prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        this.fiveScores = this.prefs.getString(this.fiveScoresKey, "0,0,0,0,0");
        this.rateAppDone = this.prefs.getBoolean(this.rateAppKey, false);
        // Extras are optional: without them, score and setNo stay 0 and the three answer strings
        // keep their empty initial values.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.score = extras.getInt(getString(R.string.i_score));
            this.allQuestions = extras.getString(getString(R.string.i_all_questions));
            Log.d("allQ", this.allQuestions);
            this.allCorrects = extras.getString(getString(R.string.i_all_corrects));
            Log.d("allCor", this.allCorrects);
            this.allAnswers = extras.getString(getString(R.string.i_all_answers));
            Log.d("allAns", this.allAnswers);
            this.setNo = extras.getInt(this.setNoKey);
        }
        // updateScores runs here, after score has been read from the extras, because it stores
        // that score as the newest history entry.
        updateScores();
        // Each string is split on ",", so "a,,b,,c" gives three entries, and single commas inside
        // an item are kept.
        String[] arrayOfQuestions = allQuestions.split(",,");
        String[] arrayOfCorrect = allCorrects.split(",,");
        String[] arrayOfAnswers = allAnswers.split(",,");
        // The row count depends only on the app_language resource: the eight listed codes give 21
        // rows and any other gives 20. Each split array is indexed up to that count.
        if ((this.appLanguage.equals("en")) || (this.appLanguage.equals("chs")) || (this.appLanguage.equals("fr")) || (this.appLanguage.equals("de")) || (this.appLanguage.equals("it")) || (this.appLanguage.equals("ja")) || (this.appLanguage.equals("ko")) || (this.appLanguage.equals("es"))) {
            this.questionCount = 21;
        } else {
            this.questionCount = 20;
        }
        // One row map per question, in the same order as the split strings, so list position i
        // matches entry i of each string.
        this.answerRows = new ArrayList();
        for (int i = 0; i < this.questionCount; i++) {
            HashMap<String, String> row = new HashMap();
            // Null entries are replaced by a single space, so every row holds three non-null
            // strings for the adapter's equals and setText calls.
            if (arrayOfQuestions[i] != null) {
                row.put("question", arrayOfQuestions[i]);
            } else {
                row.put("question", " ");
            }
            if (arrayOfCorrect[i] != null) {
                row.put("correct", arrayOfCorrect[i]);
            } else {
                row.put("correct", " ");
            }
            if (arrayOfAnswers[i] != null) {
                row.put("user_answer", arrayOfAnswers[i]);
            } else {
                row.put("user_answer", " ");
            }
            this.answerRows.add(row);
        }
    }

    /**
     * Uses the stored course string, a list of comma-separated integers, to work out the level,
     * then rotates the five-score history. The oldest entry drops out, the others move one step
     * older, and the current score becomes the newest. If the course value is "0", which is also
     * the default when none is stored, all of this is skipped and the screen leaves through
     * onBackPressed.
     */
    private void updateScores() {
        String course = this.prefs.getString(getString(R.string.sp_key_course), "0");
        if (!course.equals("0")) {
            int totalScore = 0;
            // Non-numeric entries count as 0, so "40,x,60" totals 100.
            for (String entry : course.split(",")) {
                int value = 0;
                try {
                    value = Integer.parseInt(entry);
                } catch (NumberFormatException ne) {
                }
                totalScore = totalScore + value;
            }
            // Integer division: a total of 120 gives level 2, and any total under 50 gives level
            // 0.
            this.level = totalScore /50;
            String[] scoreArray = this.fiveScores.split(",");
            this.percent1 = parseIntAt(0, scoreArray);
            this.percent2 = parseIntAt(1, scoreArray);
            this.percent3 = parseIntAt(2, scoreArray);
            this.percent4 = parseIntAt(3, scoreArray);
            this.percent5 = parseIntAt(4, scoreArray);
            // Shifts left by one slot: with a stored "10,20,30,40,50" and a score of 80, the new
            // history is "20,30,40,50,80".
            this.percent1 = this.percent2;
            this.percent2 = this.percent3;
            this.percent3 = this.percent4;
            this.percent4 = this.percent5;
            this.percent5 = this.score;
            this.fiveScores = "" + this.percent1 + "," + this.percent2 + "," + this.percent3 + "," + this.percent4 + "," + this.percent5;
            // The rotated history is saved with commit, which writes synchronously before the
            // display placeholders below are applied, so those placeholders are not part of the
            // saved string.
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString(this.fiveScoresKey, this.fiveScores);
            editor.commit();
            // Display-only defaults: an empty older slot (0) is drawn as 10, 20, 30 or 40, so the
            // graph shows a rising row of bars. percent5 keeps the real score even when it is 0.
            if (this.percent1 == 0) {
                this.percent1 = 10;
            }
            if (this.percent2 == 0) {
                this.percent2 = 20;
            }
            if (this.percent3 == 0) {
                this.percent3 = 30;
            }
            if (this.percent4 == 0) {
                this.percent4 = 40;
            }
            return;
        }
        // Reached only when the course value is "0". This closes the screen with the slide-back
        // animation, and loadData still goes on to build the rows afterwards.
        onBackPressed();
    }

    /**
     * Derives every size from the screen in pixels; on a 1080 x 1920 screen, for example,
     * graphHeight is 480, iconSize 192, buttonSize 270, barWidth 135, graphMargin 67 and
     * axisThickness 33. It then sets the list layout, sizes the two header icons, wires their
     * clicks and attaches the answer adapter.
     */
    private void setupViews() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        this.graphHeight = (height / 4);
        this.iconSize = (height / 10);
        this.buttonSize = (width / 4);
        this.barWidth = (width / 8);
        this.graphMargin = (width / 16);
        this.axisThickness = (width / 32);
        // setContentView must come before the findViewById calls below, which look up views in
        // this layout.
        setContentView(R.layout.list_answers);
        ImageView main = (ImageView)findViewById(R.id.bMenu);
        ImageView replay = (ImageView)findViewById(R.id.bReplay);
        main.requestLayout();
        // The new height and width are picked up on the layout pass that follows onCreate.
        main.getLayoutParams().height = this.iconSize;
        main.getLayoutParams().width = this.iconSize;
        replay.requestLayout();
        replay.getLayoutParams().height = this.iconSize;
        replay.getLayoutParams().width = this.iconSize;
        // Menu: for set numbers 2 and 28, the first tap shows the rate dialog instead of leaving.
        // The flag is set at once, so a later tap goes straight back.
        main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CourseAnswers.this.setNo == 2) || (CourseAnswers.this.setNo == 28)) && (!CourseAnswers.this.rateAppDone)) {
                    CourseAnswers.this.rateAppDone = true;
                    CourseAnswers.this.showEndDialog();
                    return;
                }
                CourseAnswers.this.onBackPressed();
            }
        });
        // Replay: makes the same one-time rate-dialog check. Otherwise it restarts CourseQuiz with
        // the same set number and finishes this screen, so the results screen is not left on the
        // back stack.
        replay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CourseAnswers.this.setNo == 2) || (CourseAnswers.this.setNo == 28)) && (!CourseAnswers.this.rateAppDone)) {
                    CourseAnswers.this.rateAppDone = true;
                    CourseAnswers.this.showEndDialog();
                    return;
                }
                Intent i = new Intent(CourseAnswers.this, CourseQuiz.class);
                i.putExtra(CourseAnswers.this.setNoKey, CourseAnswers.this.setNo);
                CourseAnswers.this.startActivity(i);
                CourseAnswers.this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                CourseAnswers.this.finish();
            }
        });
        ListView resultsList = (ListView)findViewById(R.id.listView1);
        // The null divider and zero divider height remove the gaps between rows, leaving only the
        // alternating row colors set by the adapter.
        resultsList.setDivider(null);
        resultsList.setDividerHeight(0);
        // The adapter reads the shared answerRows list by position, so the list shows
        // questionCount rows.
        resultsList.setAdapter(new AnswerListAdapter(this, R.layout.row_answers_c, this.answerRows));
    }

    /**
     * Builds the score popup from a freshly inflated layout: a happy or sad image chosen by score,
     * a cup image from LanguageHelper, the score and level text, and five graph bars whose heights
     * scale with percent1 to percent5. It relies on updateScores and setupViews having already set
     * the percent and size fields.
     */
    private void showScoreDialog() {
        View scoreDialogView = getLayoutInflater().inflate(R.layout.d_score, null);
        ImageView exitButton = (ImageView)scoreDialogView.findViewById(R.id.bExit);
        RelativeLayout scoreLayout = (RelativeLayout)scoreDialogView.findViewById(R.id.rScore);
        TextView scoreText = (TextView)scoreLayout.findViewById(R.id.tScore);
        ImageView bunny = (ImageView)scoreLayout.findViewById(R.id.iBunny);
        ImageView cup = (ImageView)scoreLayout.findViewById(R.id.iCup);
        TextView level = (TextView)scoreDialogView.findViewById(R.id.tLevel);
        RelativeLayout graphLayout = (RelativeLayout)scoreDialogView.findViewById(R.id.rGraph);
        ImageView yAxis = (ImageView)graphLayout.findViewById(R.id.iGraphY);
        ImageView xAxis = (ImageView)graphLayout.findViewById(R.id.iGraphX);
        ImageView bar1 = (ImageView)graphLayout.findViewById(R.id.iScore1);
        ImageView bar2 = (ImageView)graphLayout.findViewById(R.id.iScore2);
        ImageView bar3 = (ImageView)graphLayout.findViewById(R.id.iScore3);
        ImageView bar4 = (ImageView)graphLayout.findViewById(R.id.iScore4);
        ImageView bar5 = (ImageView)graphLayout.findViewById(R.id.iScore5);
        TextView percent1 = (TextView)graphLayout.findViewById(R.id.tScore1);
        TextView percent2 = (TextView)graphLayout.findViewById(R.id.tScore2);
        TextView percent3 = (TextView)graphLayout.findViewById(R.id.tScore3);
        TextView percent4 = (TextView)graphLayout.findViewById(R.id.tScore4);
        TextView percent5 = (TextView)graphLayout.findViewById(R.id.tScore5);
        // Scores of 50 and above get the smiling image, and 49 and below get the sad one.
        if (this.score > 49) {
            bunny.setBackgroundResource(R.drawable.i_bunnysml);
        } else {
            bunny.setBackgroundResource(R.drawable.i_bunnysad);
        }
        cup.setBackgroundResource(LanguageHelper.getCupDrawable(this.score));
        bunny.requestLayout();
        bunny.getLayoutParams().height = this.iconSize;
        bunny.getLayoutParams().width = this.iconSize;
        cup.requestLayout();
        cup.getLayoutParams().height = this.iconSize;
        cup.getLayoutParams().width = this.iconSize;
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42.0F);
        scoreText.setText("" + this.score + "%");
        level.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42.0F);
        level.setText("LEVEL: " + String.valueOf(this.level));
        yAxis.requestLayout();
        // The y axis is one margin taller than a full bar; on a 1080 x 1920 screen that is 480 +
        // 67 = 547 px.
        yAxis.getLayoutParams().height = (this.graphHeight + this.graphMargin);
        yAxis.getLayoutParams().width = this.axisThickness;
        xAxis.requestLayout();
        xAxis.getLayoutParams().height = this.axisThickness;
        // The x axis spans the axis thickness plus five bar widths, 33 + 5 * 135 = 708 px on that
        // screen.
        xAxis.getLayoutParams().width = (this.axisThickness + 5 * this.barWidth);
        bar1.requestLayout();
        // Bar height is the percent share of graphHeight in integer math, multiplied before
        // dividing: 75% of 480 gives 360 px, and a percent of 0 gives a bar of height 0.
        bar1.getLayoutParams().height = (this.percent1 * this.graphHeight / 100);
        bar1.getLayoutParams().width = this.barWidth;
        bar2.requestLayout();
        bar2.getLayoutParams().height = (this.percent2 * this.graphHeight / 100);
        bar2.getLayoutParams().width = this.barWidth;
        bar3.requestLayout();
        bar3.getLayoutParams().height = (this.percent3 * this.graphHeight / 100);
        bar3.getLayoutParams().width = this.barWidth;
        bar4.requestLayout();
        bar4.getLayoutParams().height = (this.percent4 * this.graphHeight / 100);
        bar4.getLayoutParams().width = this.barWidth;
        bar5.requestLayout();
        bar5.getLayoutParams().height = (this.percent5 * this.graphHeight / 100);
        bar5.getLayoutParams().width = this.barWidth;
        percent1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        // Labels use the same values as the bars, including any placeholder set in updateScores.
        percent1.setText("" + String.valueOf(this.percent1) + "%");
        percent2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        percent2.setText("" + String.valueOf(this.percent2) + "%");
        percent3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        percent3.setText("" + String.valueOf(this.percent3) + "%");
        percent4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        percent4.setText("" + String.valueOf(this.percent4) + "%");
        percent5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        percent5.setText("" + String.valueOf(this.percent5) + "%");
        // The dialog is kept in scoreDialog so the exit button and onPause can dismiss it. Being
        // cancelable, it also closes with back.
        this.scoreDialog = new AlertDialog.Builder(this).create();
        this.scoreDialog.setCancelable(true);
        this.scoreDialog.setView(scoreDialogView);
        // A transparent window background means only the inflated layout's own drawing shows.
        this.scoreDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.scoreDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        this.scoreDialog.show();
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CourseAnswers.this.scoreDialog.dismiss();
            }
        });
    }

    /**
     * Stores the rated flag first, so the rate dialog is not offered again on later visits even if
     * the user leaves without choosing. It then shows a non-cancelable dialog that reuses the quiz
     * layout: the bunny is hidden, the text is the rating prompt, the menu button leaves the
     * screen and the answers button opens the store page.
     */
    private void showEndDialog() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(this.rateAppKey, true);
        editor.commit();
        // The prompt string is found by name, "d_rateapp_" plus the stored language code, such as
        // "d_rateapp_en" for the default. A code with no such string resource gives id 0, and
        // getString then throws.
        String rateText = getString(getResources().getIdentifier("d_rateapp_" + this.currentLanguage, "string", getPackageName()));
        View endDialogView = getLayoutInflater().inflate(R.layout.d_quiz, null);
        ImageView bunny = (ImageView)endDialogView.findViewById(R.id.iBunny);
        TextView endText = (TextView)endDialogView.findViewById(R.id.tScore);
        ImageView main = (ImageView)endDialogView.findViewById(R.id.bMenu);
        ImageView answers = (ImageView)endDialogView.findViewById(R.id.bAnswers);
        bunny.setVisibility(View.INVISIBLE);
        endText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0F);
        main.requestLayout();
        main.getLayoutParams().height = this.buttonSize;
        main.getLayoutParams().width = this.buttonSize;
        answers.requestLayout();
        answers.getLayoutParams().height = this.buttonSize;
        answers.getLayoutParams().width = this.buttonSize;
        endText.setText(rateText);
        this.quizDialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so back does not close it; it ends only through one of its two buttons
        // or through onPause.
        this.quizDialog.setCancelable(false);
        this.quizDialog.setView(endDialogView);
        this.quizDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.quizDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        this.quizDialog.show();
        main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CourseAnswers.this.quizDialog.dismiss();
                // Calls Activity's own onBackPressed, bypassing this class's override, and then
                // sets the slide-back animation itself.
                CourseAnswers.super.onBackPressed();
                CourseAnswers.this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
            }
        });
        answers.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tries the store app's market: scheme first. If no app handles it, the
                // ActivityNotFoundException branch opens the web store page for the same package
                // id.
                try {
                    CourseAnswers.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + CourseAnswers.this.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    CourseAnswers.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + CourseAnswers.this.getPackageName())));
                }
                // Only the dialog is dismissed here; the results screen stays open underneath.
                CourseAnswers.this.quizDialog.dismiss();
            }
        });
    }

    /**
     * Adds the slide-in-from-left transition to every back navigation, including the calls from
     * updateScores and the menu button.
     */
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    /**
     * The title removal and full-screen flags are set before loadData and setupViews, because
     * requestWindowFeature must be called before setContentView, which setupViews calls.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadData();
        setupViews();
        // updateScores may already have closed the screen, which then shows no score dialog.
        if (!isFinishing()) {
            showScoreDialog();
        }
    }

    /**
     * Dismisses both dialogs on pause, so no dialog window stays open while the activity is paused
     * or finishing. A rate dialog dismissed this way is not offered again, because its flag is
     * already stored.
     */
    protected void onPause() {
        if ((this.scoreDialog != null) && (this.scoreDialog.isShowing())) {
            this.scoreDialog.dismiss();
        }
        if ((this.quizDialog != null) && (this.quizDialog.isShowing())) {
            this.quizDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Fills each list row from answerRows by position, using one row layout and a view holder
     * cached in the row's tag. Positions 0 to 7 show picture answers, 8 to 11 a question picture
     * with text answers, and 12 onward a text question with text answers. A correct answer gets
     * one correct icon; a wrong one gets a wrong icon, plus the correct answer beside a correct
     * icon.
     */
    private class AnswerListAdapter
            extends ArrayAdapter<HashMap<String, String>> {
        /**
         * Holds the holder of whichever row getView last bound. It is reassigned on every call, so
         * it is valid only within one getView call.
         */
        AnswerRowHolder holder;

        public AnswerListAdapter(Context context, int resource, ArrayList<HashMap<String, String>> rows) {
            super(context, resource, rows);
        }

        /**
         * Because rows are recycled, each position branch sets the visibility of every child view,
         * so a reused row keeps nothing from the layout of its earlier position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view. Text sizes are set once
            // here, 40 dip for largeLayout and 30 dip otherwise, and stay with the view when it is
            // reused.
            if (convertView == null) {
                convertView = ((LayoutInflater)CourseAnswers.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_answers_c, null);
                this.holder = new AnswerRowHolder();
                this.holder.rowLayout = ((RelativeLayout)convertView.findViewById(R.id.rLayout));
                this.holder.questionText = ((TextView)convertView.findViewById(R.id.tQuestion));
                this.holder.questionImage = ((ImageView)convertView.findViewById(R.id.iQuestion));
                this.holder.icon1 = ((ImageView)convertView.findViewById(R.id.iconA1));
                this.holder.icon2 = ((ImageView)convertView.findViewById(R.id.iconA2));
                this.holder.icon3 = ((ImageView)convertView.findViewById(R.id.iconA3));
                this.holder.icon4 = ((ImageView)convertView.findViewById(R.id.iconA4));
                this.holder.icon5 = ((ImageView)convertView.findViewById(R.id.iconA5));
                this.holder.icon6 = ((ImageView)convertView.findViewById(R.id.iconA6));
                this.holder.answerImage = ((ImageView)convertView.findViewById(R.id.iAnswer));
                this.holder.answerImage2 = ((ImageView)convertView.findViewById(R.id.iAnswer2));
                this.holder.answerText = ((TextView)convertView.findViewById(R.id.tAnswer));
                this.holder.answerText2 = ((TextView)convertView.findViewById(R.id.tAnswer2));
                this.holder.answerText3 = ((TextView)convertView.findViewById(R.id.tAnswer3));
                this.holder.answerText4 = ((TextView)convertView.findViewById(R.id.tAnswer4));
                if (!CourseAnswers.this.largeLayout) {
                    this.holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
                    this.holder.answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
                    this.holder.answerText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
                    this.holder.answerText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
                    this.holder.answerText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
                } else {
                    this.holder.questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40.0F);
                    this.holder.answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40.0F);
                    this.holder.answerText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40.0F);
                    this.holder.answerText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40.0F);
                    this.holder.answerText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40.0F);
                }
                // The holder is stored in the view's tag, so a reused row skips the findViewById
                // lookups.
                convertView.setTag(this.holder);
            } else {
                this.holder = (AnswerRowHolder) convertView.getTag();
            }
            // Even and odd positions get two different background colors, set on every call
            // because a recycled row may come from the other parity.
            if (position % 2 == 0) {
                this.holder.rowLayout.setBackgroundColor(Color.parseColor("#03d5fb"));
            } else {
                this.holder.rowLayout.setBackgroundColor(Color.parseColor("#31a0ff"));
            }
            String question = CourseAnswers.this.answerRows.get(position).get("question");
            String correct = CourseAnswers.this.answerRows.get(position).get("correct");
            String userAnswer = CourseAnswers.this.answerRows.get(position).get("user_answer");
            // Positions 0 to 7: the question is text, and both answer strings are used as drawable
            // resource names through getIdentifier. A name with no drawable gives id 0, which
            // leaves the view with no background.
            if (position < 8) {
                this.holder.questionImage.setVisibility(View.INVISIBLE);
                this.holder.questionText.setText(question);
                this.holder.icon1.setVisibility(View.VISIBLE);
                this.holder.answerImage.setVisibility(View.VISIBLE);
                this.holder.icon3.setVisibility(View.GONE);
                this.holder.icon4.setVisibility(View.GONE);
                this.holder.answerText.setVisibility(View.GONE);
                this.holder.answerText2.setVisibility(View.GONE);
                this.holder.icon5.setVisibility(View.GONE);
                this.holder.icon6.setVisibility(View.GONE);
                this.holder.answerText3.setVisibility(View.GONE);
                this.holder.answerText4.setVisibility(View.GONE);
                // Answers are compared as exact strings, so any difference in case or spacing
                // counts as wrong.
                if (userAnswer.equals(correct)) {
                    this.holder.icon1.setBackgroundResource(R.drawable.icon_correct);
                    this.holder.answerImage.setBackgroundResource(CourseAnswers.this.getResources().getIdentifier(correct, "drawable", CourseAnswers.this.getPackageName()));
                    this.holder.icon2.setVisibility(View.GONE);
                    this.holder.answerImage2.setVisibility(View.GONE);
                } else if (!userAnswer.equals(correct)) {
                    this.holder.icon1.setBackgroundResource(R.drawable.icon_wrong);
                    this.holder.icon2.setBackgroundResource(R.drawable.icon_correct);
                    this.holder.answerImage.setBackgroundResource(CourseAnswers.this.getResources().getIdentifier(userAnswer, "drawable", CourseAnswers.this.getPackageName()));
                    this.holder.answerImage2.setBackgroundResource(CourseAnswers.this.getResources().getIdentifier(correct, "drawable", CourseAnswers.this.getPackageName()));
                    this.holder.icon2.setVisibility(View.VISIBLE);
                    this.holder.answerImage2.setVisibility(View.VISIBLE);
                }
            } else {
                // Positions 8 to 11: the question string names a drawable shown as a picture and
                // the question text is cleared. The answers are shown as text in answerText and
                // answerText2.
                if (position < 12) {
                    this.holder.questionText.setText("");
                    this.holder.questionImage.setVisibility(View.VISIBLE);
                    this.holder.questionImage.setBackgroundResource(CourseAnswers.this.getResources().getIdentifier(question, "drawable", CourseAnswers.this.getPackageName()));
                    this.holder.icon1.setVisibility(View.GONE);
                    this.holder.icon2.setVisibility(View.GONE);
                    this.holder.answerImage.setVisibility(View.GONE);
                    this.holder.answerImage2.setVisibility(View.GONE);
                    this.holder.icon3.setVisibility(View.VISIBLE);
                    this.holder.answerText.setVisibility(View.VISIBLE);
                    this.holder.icon5.setVisibility(View.GONE);
                    this.holder.icon6.setVisibility(View.GONE);
                    this.holder.answerText3.setVisibility(View.GONE);
                    this.holder.answerText4.setVisibility(View.GONE);
                    if (userAnswer.equals(correct)) {
                        this.holder.icon3.setBackgroundResource(R.drawable.icon_correct);
                        this.holder.answerText.setText(correct);
                        this.holder.icon4.setVisibility(View.GONE);
                        this.holder.answerText2.setVisibility(View.GONE);
                    } else if (!userAnswer.equals(correct)) {
                        this.holder.icon3.setBackgroundResource(R.drawable.icon_wrong);
                        this.holder.icon4.setBackgroundResource(R.drawable.icon_correct);
                        this.holder.answerText.setText(userAnswer);
                        this.holder.answerText2.setText(correct);
                        this.holder.icon4.setVisibility(View.VISIBLE);
                        this.holder.answerText2.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Positions 12 and up: a text question, with text answers in answerText3 and
                    // answerText4 and icon5 and icon6 as their markers.
                    this.holder.questionImage.setVisibility(View.INVISIBLE);
                    this.holder.questionText.setText(question);
                    this.holder.icon1.setVisibility(View.GONE);
                    this.holder.icon2.setVisibility(View.GONE);
                    this.holder.answerImage.setVisibility(View.GONE);
                    this.holder.answerImage2.setVisibility(View.GONE);
                    this.holder.icon3.setVisibility(View.GONE);
                    this.holder.icon4.setVisibility(View.GONE);
                    this.holder.answerText.setVisibility(View.GONE);
                    this.holder.answerText2.setVisibility(View.GONE);
                    this.holder.icon5.setVisibility(View.VISIBLE);
                    this.holder.answerText3.setVisibility(View.VISIBLE);
                    if (userAnswer.equals(correct)) {
                        this.holder.icon5.setBackgroundResource(R.drawable.icon_correct);
                        this.holder.answerText3.setText(correct);
                        this.holder.icon6.setVisibility(View.GONE);
                        this.holder.answerText4.setVisibility(View.GONE);
                    } else if (!userAnswer.equals(correct)) {
                        this.holder.icon5.setBackgroundResource(R.drawable.icon_wrong);
                        this.holder.icon6.setBackgroundResource(R.drawable.icon_correct);
                        this.holder.answerText3.setText(userAnswer);
                        this.holder.answerText4.setText(correct);
                        this.holder.icon6.setVisibility(View.VISIBLE);
                        this.holder.answerText4.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The same view is returned whether it was inflated or recycled, and the ListView
            // reuses it for later positions.
            return convertView;
        }

        /**
         * Caches a row's child views once per inflated row. The three answer groups, icon1/icon2
         * with the images, icon3/icon4 with answerText/answerText2, and icon5/icon6 with
         * answerText3/answerText4, are switched on and off by position.
         */
        private class AnswerRowHolder {
            ImageView answerImage;
            ImageView answerImage2;
            TextView answerText;
            TextView answerText2;
            TextView answerText3;
            TextView answerText4;
            ImageView icon1;
            ImageView icon2;
            ImageView icon3;
            ImageView icon4;
            ImageView icon5;
            ImageView icon6;
            RelativeLayout rowLayout;
            ImageView questionImage;
            TextView questionText;

            private AnswerRowHolder() {
            }
        }
    }
}
