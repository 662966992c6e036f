/*
 * An Android activity that shows the vocabulary sets of the current course type as a grid, with
 * level buttons that switch the quiz type whose stored scores label each cell. Each onResume
 * rebuilds the whole screen: loadData reads preferences and set definitions and calls loadScores
 * to build the SetItem list, then setupLayout inflates the view, sizes it from the screen width
 * and attaches an adapter over that same list. Tapping a cell checks licence state and per-variant
 * free limits, saves the grid scroll position for the quiz type, then opens VCDemo for the set or
 * starts a purchase check. Level buttons store the new quiz type, reload scores into the shared
 * list and ask the adapter to redraw.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.revenuecat.purchases.Purchases;
import com.jalriria.luvlingualearnfunfrenchlanguage.FavsView;
import com.jalriria.luvlingualearnfunfrenchlanguage.GameStats;
import com.jalriria.luvlingualearnfunfrenchlanguage.LanguageHelper;
import com.jalriria.luvlingualearnfunfrenchlanguage.R;
import com.jalriria.luvlingualearnfunfrenchlanguage.Settings;

import common.AppUtils;
import common.EasyGridAdapter;
import common.SetGridAdapter;
import common.SetItem;

import i2.CourseLoader;
import i2.CustomerInfoCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import l2.ResourceHelper;

public class VCSetsMenu extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    /**
     * One map per set, in grid order: "s" holds the set code, "p" the picture, "u" the display
     * title, and Easy sets also carry "f". Built by loadData and read by loadScores.
     */
    public ArrayList<HashMap<String, String>> sets;
    /**
     * One SetItem per entry of sets, in the same order. loadScores clears and refills this list in
     * place, so an adapter already built over it shows new scores once notifyDataSetChanged is
     * called.
     */
    public ArrayList<SetItem> items;
    public Button bEasy,bHard,b1,b2,b3,b4;
    public GridView gridView;
    public ImageView iGoBack,iSettings;
    public RelativeLayout rLayout;
    public TextView tTitle;
    /**
     * quizType is one of "pq1" to "pq4", "mge"/"mg" or "sqr"/"sq". It is stored under quizTypeKey
     * and also keys both score strings and the saved menu position.
     */
    public String keyLang,appLanguage,courseTitle,courseType,quizType,quizTypeKey;
    public SharedPreferences prefs;
    /**
     * menuPos is the first visible grid position saved for the current quizType. appVariant comes
     * from AppUtils and picks the free-set limit in onItemClick. columnWidth and unitSize are
     * derived from the screen width.
     */
    public int menuPos,setCount,appVariant,columnWidth,unitSize;
    public SetGridAdapter gridAdapter;
    /**
     * fullAccess is read from preferences and forced to true for the "ma" app language in
     * setupLayout. iapPopupOn is a one-shot flag that onResume clears after use.
     */
    public boolean darkMode,usesPhonetics,iapPopupOn,largeLayout,fullAccess;

    @Override
    public final void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content view is set, which here happens later
        // in setupLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onCreate sets no content, so the screen is rebuilt on every resume and preferences
        // changed by other screens (course type, language, new scores) take effect on return.
        // loadData must run first because setupLayout reads the fields it fills.
        loadData();// get set size etc
        setupLayout();// get screen layout etc
        // Position 0 is already the top of a new grid, so only a nonzero saved position needs
        // restoring.
        if (menuPos > 0) {
            gridView.setSelection(menuPos);
        }
        // The flag is cleared right after one purchase check so the check runs once each time
        // another screen sets it.
        if (iapPopupOn) {
            checkPurchases();
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean("IAP_POPUP_ON", false);
            e.commit();
        }
    }


    @Override
    public final void onItemClick(AdapterView<?> av,
                                  View v, int pos, long id) {

        // restricted users get a random one of the first 12 sets
        if (((CourseLoader.isRestrictedBuild())
                || !(CourseLoader.isLicensed(this))
                || ( CourseLoader.isRestricted(this))) && pos > 11) {
            // nextInt(12) returns 0 to 11. Every free limit below is at least 20, so for variants
            // 0 to 8 the random pick always passes the access check.
            Random rand = new Random();
            pos = rand.nextInt(12);
        }

        // The first visible row is saved under the current quizType, the same key loadData reads
        // back into menuPos, so the grid reopens where the user left it.
        int fp = gridView.getFirstVisiblePosition();
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("MENU_POS_" + quizType, fp);
        e.commit();

        // The "ma" app language skips both the free-set limits and the "Coming Soon" ranges.
        if (appLanguage.equals("ma")) {
            openSet(pos);

        } else {
            // without full access only the first sets of each app variant are open
            if (fullAccess
                    || ((pos < 20) && (appVariant == 0))
                    || ((pos < 30) && (appVariant == 2))
                    || ((pos < 20) && (appVariant == 4))
                    || ((pos < 24) && (appVariant == 5))
                    || ((pos < 30) && (appVariant == 3))
                    || ((pos < 50) && (appVariant == 1))
                    || ((pos < 20) && (appVariant == 6))
                    || ((pos < 30) && (appVariant == 7))
                    || ((pos < 20) && (appVariant == 8))) {
                // Some variants have sets past a fixed index that show a toast instead of opening.
                // For example, variant 2 with full access opens pos 200 but shows "Coming Soon"
                // for pos 201.
                if ((appVariant == 7) && pos > 168
                        || ((appVariant == 8) && pos > 113)
                        || ((appVariant == 2) && pos > 200)
                        || ((appVariant == 4) && pos > 123)) {
                    Toast.makeText(this.getApplicationContext(),
                            "Coming Soon", Toast.LENGTH_LONG).show();
                } else {
                    openSet(pos);
                }
            } else {
                // A tap on a locked set starts a purchase check instead of opening the set.
                checkPurchases();
            }
        }
    }

    /**
     * Starts VCDemo on the set at pos. All three course-type branches build the same intent. pos
     * must be a valid index into items, or items.get throws.
     */
    public final void openSet(int pos) {
        // Sending the chosen set to the next activity
        Intent intent;
        if (courseType.equals("CourseV1"))
            intent = new Intent(VCSetsMenu.this, VCDemo.class);
        else if (courseType.equals("Easy"))
            intent = new Intent(VCSetsMenu.this, VCDemo.class);
        else {
            intent = new Intent(VCSetsMenu.this, VCDemo.class);
        }
        // The extras are keyed by string resources, so the receiving activity must read them with
        // the same resource names.
        intent.putExtra(getString(R.string.set_no), pos);
        intent.putExtra(getString(R.string.setname), this.items.get(pos).setCode);
        // One named set (word type 4), whose picture quiz rounds add up to 10 questions.
        intent.putExtra(getString(R.string.wordtype), 4);
        intent.putExtra(getString(R.string.grand_total), 10);
        startActivity(intent);
        // Slides forward here; onBackPressed plays the reverse slide.
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    @Override
    public void onClick(View view) {
        // Each level id pairs a two-button control with a four-button one (bEasy with b1, bHard
        // with b2). setupLayout shows only one group for a course type, so a level number always
        // means one button.
        switch (view.getId()) {
            case R.id.bEasy:
            case R.id.b1:
                selectLevel(1);// 1 for Easy set
                break;
            case R.id.bHard:
            case R.id.b2:
                selectLevel(2);
                break;
            case R.id.b3:
                selectLevel(3);
                break;
            case R.id.b4:
                selectLevel(4);
                break;
            case R.id.iAchievements:
                startActivity(new Intent(VCSetsMenu.this, GameStats.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case R.id.iFavorites:
                startActivity(new Intent(VCSetsMenu.this, FavsView.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case R.id.iGoBack:
                onBackPressed();
                break;

            case R.id.iSettings:
                startActivity(new Intent(VCSetsMenu.this, Settings.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
        }

    }

    public final void checkPurchases() {
        if (CourseLoader.isOnline(this)) {
            Purchases.getSharedInstance().getCustomerInfo(new CustomerInfoCallback(this, 5));
        } else {
            Toast.makeText(this.getApplicationContext(),
                    getString(getResources().getIdentifier("is_con_int_" + keyLang, "string", getPackageName())), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onBackPressed() {

        super.onBackPressed();
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    /**
     * Resets every button in the active group to its plain background, then highlights the chosen
     * one and sets quizType. MemoryGame uses a_square_bx as the plain background and the other
     * modes use a_square_b. In the two-button modes any level other than 1 selects the hard type.
     * In four-button mode any level outside 1 to 3 selects "pq4".
     */
    public final void selectLevel(int level) {
        if (courseType.equals("MemoryGame")) {
            bEasy.setBackgroundResource(R.drawable.a_square_bx);
            bHard.setBackgroundResource(R.drawable.a_square_bx);
            if (level == 1) {
                bEasy.setBackgroundResource(R.drawable.a_square_o);
                quizType = courseType.equals("MemoryGame") ? ("mge") : ("mge");
            } else {
                bHard.setBackgroundResource(R.drawable.a_square_o);
                quizType = courseType.equals("MemoryGame") ? ("mg") : ("mg");
            }
        } else if (courseType.equals("SpeedQuiz")){
            bEasy.setBackgroundResource(R.drawable.a_square_b);
            bHard.setBackgroundResource(R.drawable.a_square_b);
            if (level == 1) {
                bEasy.setBackgroundResource(R.drawable.a_square_o);
                quizType = courseType.equals("SpeedQuiz") ? ("sqr") : ("sqr");
            } else {
                bHard.setBackgroundResource(R.drawable.a_square_o);
                quizType = courseType.equals("SpeedQuiz") ? ("sq") : ("sq");
            }
        } else {

            b1.setBackgroundResource(R.drawable.a_square_b);
            b2.setBackgroundResource(R.drawable.a_square_b);
            b3.setBackgroundResource(R.drawable.a_square_b);
            b4.setBackgroundResource(R.drawable.a_square_b);
            if (level == 1) {
                b1.setBackgroundResource(R.drawable.a_square_o);
                quizType = "pq1";
            } else if (level == 2) {
                b2.setBackgroundResource(R.drawable.a_square_o);
                quizType = "pq2";
            } else if (level == 3) {
                b3.setBackgroundResource(R.drawable.a_square_o);
                quizType = "pq3";
            } else {
                b4.setBackgroundResource(R.drawable.a_square_o);
                quizType = "pq4";

            }
        }
        // The stored quiz type is restored by loadData on the next resume. loadScores then
        // rebuilds items for the new type and the adapter redraws the same list.
        SharedPreferences.Editor e = prefs.edit();
        e.putString(quizTypeKey, quizType);
        e.commit();
        loadScores();
        gridAdapter.notifyDataSetChanged();
    }
    /**
     * Builds the score strings and the SetItem list for the current quizType. A pending score
     * string stored under AppUtils.newScoresKey replaces the saved one when it is not "0".
     * LanguageHelper turns it into a per-set list, which is joined with commas, for example
     * ["80","0","45"] becomes "80,0,45", and saved as the new scores. The pending value is reset
     * to "0" so it is used only once.
     */
    public final void loadScores() {
        String newScores = prefs.getString((AppUtils.newScoresKey(quizType)), "0");
        String scores = prefs.getString(("scores_" + quizType), "0");
        if (!newScores.equals("0")) {// retrieve new set of scores
            scores = newScores;
        }
        // join score numbers into a comma-separated string
        ArrayList<String> list = LanguageHelper.buildProgressList(setCount, scores);
        String bits = "";
        for (int i = 0; i < list.size(); i++) {
            bits += list.get(i);
            if (i != list.size() - 1)
                bits += ",";
        }
        SharedPreferences.Editor e = prefs.edit();
        e.putString(("scores_" + quizType), bits);
        e.putString((AppUtils.newScoresKey(quizType)), "0");
        e.commit();

        // Clearing instead of replacing keeps the list object the adapter already holds.
        items.clear();
        ArrayList<HashMap<String,String>> sets = this.sets;
        ArrayList<SetItem> newItems = new ArrayList<>();
        SetItem temp;

        int length = list.size();
        for (int n = 0; n < sets.size(); n++) {
            temp = new SetItem();
            temp.picture = sets.get(n).get("p");
            // Backgrounds cycle in pairs over eight sets: 0 and 1 use p16, 2 and 3 pp16, 4 and 5
            // b16, 6 and 7 o16. Set 9 gives 9 % 8 = 1, so it uses p16 again.
            int backgroundIndex=n%8;
            if (backgroundIndex == 0 || backgroundIndex == 1)
                temp.background = "a_circle_m_p16_sel";
            else if (backgroundIndex == 2 || backgroundIndex == 3) {
                temp.background = "a_circle_m_pp16_sel";
            } else if (backgroundIndex == 4 || backgroundIndex == 5) {
                temp.background = "a_circle_m_b16_sel";
            } else if (backgroundIndex == 6 || backgroundIndex == 7) {
                temp.background = "a_circle_m_o16_sel";
            }
            temp.setCode = sets.get(n).get("s");
            temp.title = sets.get(n).get("u");

            // SpeedQuiz shows the raw score and passes its course type to setScore. Other types
            // show a percentage and pass an empty type. Sets past the end of the progress list get
            // "0", so with 3 scores and 5 sets, sets 3 and 4 show "0" or "0%".
            if (courseType.equals("SpeedQuiz")) {// speedquiz
                if (length <= n) {
                    temp.scoreText = "0";
                    temp.setScore("0", courseType);
                } else {
                    temp.scoreText = list.get(n);
                    temp.setScore(list.get(n), courseType);
                }
            } else {
                if (length <= n) {
                    temp.scoreText = "0%";
                    temp.setScore("0", "");
                } else {
                    temp.scoreText = list.get(n) + "%";
                    temp.setScore(list.get(n), "");
                }
            }
            newItems.add(temp);
        }
        items.addAll(newItems);
    }

    /**
     * Reads everything from the private "prefs_string" file. The defaults are course type
     * "PicQuiz", quiz type "pq1" and language "en". menuPos is read after quizType because its key
     * depends on it.
     */
    public final void loadData() {
        appLanguage = getString(R.string.app_language);
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        courseType = prefs.getString(getString(R.string.key_ct), "PicQuiz");
        quizTypeKey = getString(R.string.key_qt);
        quizType = prefs.getString(quizTypeKey, "pq1");

        keyLang = prefs.getString(getString(R.string.sp_keylang), "en");
        courseTitle = AppUtils.getCourseTitle(this, courseType, keyLang);

        fullAccess = prefs.getBoolean("DALVIVEL", false);
        iapPopupOn = prefs.getBoolean("IAP_POPUP_ON", false);
        usesPhonetics = ResourceHelper.isTrue(getString(R.string.uses_phonetics));
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        menuPos = prefs.getInt("MENU_POS_" + quizType, 0);

        // The set source is chosen by course type first, then by app language. CourseV1 and the
        // default case use CourseLoader.loadCourseWords, and the Easy and "ma" cases build titles
        // from "a_set_labels".
        if (courseType.equals("CourseV1"))
            sets = CourseLoader.loadCourseWords(this, CourseLoader.loadItems(this, "a_course_setsv1"), keyLang);
        else if (courseType.equals("Easy")) {
            ArrayList<HashMap<String,String>> list = CourseLoader.loadItems(this, "a_set_labels");
            ArrayList<HashMap<String,String>> easySets = CourseLoader.loadItems(this, "a_easy_setsv1");
            sets = new ArrayList<>();
            HashMap<String,String> map;
            for (int k = 0; k < easySets.size(); k++) {
                map = new HashMap<>();
                map.put("s", easySets.get(k).get("s"));
                map.put("p", easySets.get(k).get("p"));
                map.put("f", easySets.get(k).get("f"));

                // The first three characters of "tn" are a label code looked up in the "s" column
                // of the labels, and the rest is a suffix. For example, "abc12" with label "Food"
                // for keyLang gives the title "Food 12". "tn" must have at least three characters
                // or substring throws. If no label matches, "u" is never set.
                String titleCode = easySets.get(k).get("tn");
                String labelCode = titleCode.substring(0, 3);
                String suffix = titleCode.substring(3);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).get("s").equals(labelCode)) {
                        String label = list.get(i).get(keyLang);
                        // The space is added only after a non-empty label, so an empty label gives
                        // just the suffix with no leading space.
                        if (label.length() > 0) {
                            label += " ";
                        }
                        map.put("u", label + suffix);
                        break;
                    }
                }
                sets.add(map);
            }
        } else if (appLanguage.equals("ma")) {
            ArrayList<HashMap<String, String>> list = CourseLoader.loadItems(this, "a_set_labels");
            ArrayList<HashMap<String,String>> gameSets = CourseLoader.loadItems(this, "a_game_setsv1m");
            sets = new ArrayList<>();
            for (int k = 0; k < gameSets.size(); k++) {
                HashMap<String,String> map = new HashMap<>();
                String set = gameSets.get(k).get("s");
                map.put("s", set);
                map.put("p", gameSets.get(k).get("p"));

                // Same title scheme as Easy, but both the label code and the suffix come from the
                // set code itself.
                String labelCode = set.substring(0, 3);
                String suffix = set.substring(3);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).get("s").equals(labelCode)) {
                        String label = list.get(i).get(keyLang);
                        if (label.length() > 0) {
                            label += " ";
                        }
                        map.put("u", label + suffix);
                        break;
                    }
                }
                sets.add(map);
            }
        } else {
            sets = CourseLoader.loadCourseWords(this, CourseLoader.loadItems(this, "a_game_setsv1"), keyLang);
        }

        // setCount sets how many entries LanguageHelper builds in loadScores. items is recreated
        // so the adapter made in setupLayout starts from a fresh list.
        setCount = sets.size();
        items = new ArrayList<>();
        loadScores();
    }
    /**
     * Column width is a quarter of the screen, or a fifth in large layout, and unitSize is a
     * tenth. On a 1080-pixel-wide screen that gives columns of 270 (or 216) and a unit of 108. The
     * title is then 108 tall, bEasy and bHard are 432 wide, and b1 to b4 are 108 squares.
     */
    public final void setupLayout() {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        columnWidth = widthPixels / 4;
        if (largeLayout) {
            columnWidth = widthPixels / 5;
        }
        unitSize = widthPixels / 10;
        // Setting the content view again on every resume replaces the old views, so every view
        // field is fetched again below.
        setContentView(R.layout.grid_course);
        // grid_course also serves the main app's set menus, which show its toolbar instead
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        findViewById(R.id.lTitleBar).setVisibility(View.VISIBLE);
        findViewById(R.id.fLevels).setVisibility(View.VISIBLE);
        rLayout = findViewById(R.id.rLayout);
        iGoBack = findViewById(R.id.iGoBack);
        iSettings = findViewById(R.id.iSettings);

        tTitle = findViewById(R.id.tTitle);

        bEasy = findViewById(R.id.bEasy);
        bHard = findViewById(R.id.bHard);
        b1 = findViewById(R.id.b1);
        b2 = findViewById(R.id.b2);
        b3 = findViewById(R.id.b3);
        b4 = findViewById(R.id.b4);
        gridView = findViewById(R.id.gridView);

        if (darkMode) {
            getWindow().setNavigationBarColor((getResources().getColor(R.color.grey_75)));
            getWindow().setStatusBarColor((getResources().getColor(R.color.grey_75)));
            rLayout.setBackgroundColor(getResources()
                    .getColor(R.color.grey_75));
            gridView.setBackgroundColor(getResources()
                    .getColor(R.color.grey_75));
        } else {
            getWindow().setNavigationBarColor((getResources().getColor(R.color.grey_20)));
            getWindow().setStatusBarColor((getResources().getColor(R.color.grey_20)));
            rLayout.setBackgroundColor(getResources()
                    .getColor(R.color.grey_6));
            gridView.setBackgroundColor(getResources()
                    .getColor(R.color.grey_6));
        }

        // Size the title and level buttons relative to the screen width
        tTitle.requestLayout();
        tTitle.getLayoutParams().height = unitSize;
        bEasy.requestLayout();
        bEasy.getLayoutParams().width = unitSize * 4;
        bHard.requestLayout();
        bHard.getLayoutParams().width = unitSize * 4;

        setButtonSize(b1, unitSize, unitSize);
        setButtonSize(b2, unitSize, unitSize);
        setButtonSize(b3, unitSize, unitSize);
        setButtonSize(b4, unitSize, unitSize);

        if (largeLayout) {
            tTitle.setTextSize(24);
        }
        tTitle.setText(courseTitle);
        int langIndex = LanguageHelper.getLanguageIndex(keyLang);

        // appVariant is set here, after loadData, and onItemClick relies on it for the free-set
        // limits.
        appVariant = AppUtils.getAppVariant(courseType, appLanguage);
        // This has to happen before the adapter is built, because the adapter receives fullAccess
        // as a value.
        if (appLanguage.equals("ma")) {
            fullAccess = true;
        }

        // Only non-Easy courses keep a typed reference in gridAdapter, which selectLevel uses to
        // refresh the grid. Easy hides every level button below, so selectLevel is never reached
        // for it.
        BaseAdapter adapter = courseType.equals("Easy") ? new EasyGridAdapter(
                this, items, columnWidth, langIndex, fullAccess,
                largeLayout, appVariant, darkMode) : new SetGridAdapter(
                columnWidth, langIndex, appVariant, this, courseType, items, fullAccess, largeLayout,darkMode);
        if (!courseType.equals("Easy")) {
            gridAdapter = (SetGridAdapter) adapter;
        }

        gridView.setAdapter(adapter);

        if (appLanguage.equals("ma")) {
            iSettings.setVisibility(View.INVISIBLE);
        }

        // Adding Listener
        gridView.setOnItemClickListener(this);
        iGoBack.setOnClickListener(this);
        iSettings.setOnClickListener(this);
        findViewById(R.id.iAchievements).setOnClickListener(this);
        findViewById(R.id.iFavorites).setOnClickListener(this);
        // There are three button modes. Some course types show no level buttons. MemoryGame, and
        // SpeedQuiz with phonetics, show two buttons labelled from language-specific strings. All
        // other types show four numbered buttons. The highlighted button follows the stored
        // quizType.
        if (courseType.equals("CourseV1") || courseType.equals("Easy")
                || (courseType.equals("SpeedQuiz") && !usesPhonetics)
                || courseType.equals("TargetGame") || courseType.equals("WriteQuiz")) {
            bEasy.setVisibility(View.GONE);
            bHard.setVisibility(View.GONE);
            b1.setVisibility(View.GONE);
            b2.setVisibility(View.GONE);
            b3.setVisibility(View.GONE);
            b4.setVisibility(View.GONE);
        } else if (courseType.equals("MemoryGame") || (courseType.equals("SpeedQuiz") && usesPhonetics)) {// memory game or speed quiz
            bEasy.setText(getString(getResources().getIdentifier("is_easy_" + keyLang, "string", getPackageName())));
            bHard.setText(getString(getResources().getIdentifier("is_diff_" + keyLang, "string", getPackageName())));
            b1.setVisibility(View.INVISIBLE);
            b2.setVisibility(View.INVISIBLE);
            b3.setVisibility(View.INVISIBLE);
            b4.setVisibility(View.INVISIBLE);
            // "mge" and "sqr" are the types selectLevel gives for level 1, so they highlight bEasy
            // and any other type highlights bHard.
            if (quizType.equals("mge") || quizType.equals("sqr")) {
                bEasy.setBackgroundResource(R.drawable.a_square_o);
            } else {
                bHard.setBackgroundResource(R.drawable.a_square_o);
            }
            bEasy.setOnClickListener(this);
            bHard.setOnClickListener(this);
        } else {// picture quiz
            bEasy.setVisibility(View.INVISIBLE);
            bHard.setVisibility(View.INVISIBLE);

            Button but;
            // Any quizType other than "pq1" to "pq3" highlights b4, matching the fallback in
            // selectLevel.
            if (quizType.equals("pq1")) {
                but = b1;
            } else if (quizType.equals("pq2")) {
                but = b2;
            } else if (quizType.equals("pq3")) {
                but = b3;
            } else {
                but = b4;
            }
            but.setBackgroundResource(R.drawable.a_square_o);

            b1.setOnClickListener(this);
            b2.setOnClickListener(this);
            b3.setOnClickListener(this);
            b4.setOnClickListener(this);
        }
        // this app language has no settings button
        if (appLanguage.equals("ma")) {
            iSettings.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes the height first and then the width. Every call here passes unitSize for both, so the
     * buttons are square.
     */
    public static void setButtonSize(Button b, int ht, int wd) {
        b.requestLayout();
        b.getLayoutParams().height = ht;
        b.getLayoutParams().width = wd;
    }
}
