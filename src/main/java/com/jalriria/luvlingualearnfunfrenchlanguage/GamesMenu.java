/*
 * Shows the games menu as a grid of tiles and turns a tap on a tile into a launch of the matching
 * quiz or quiz sub-menu. Each onResume reads shared preferences and string resources into fields,
 * then rebuilds the layout and grid from them, so any setting changed elsewhere shows up on
 * return. A tap writes the chosen quiz class, type, set key and title into the same preferences
 * and then starts the next activity, which reads those values back. Which game sits at which grid
 * position depends on three build flags: phonetics, CJK and English. Free users past a play limit
 * get a premium dialog instead of the word-guess game.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity and grid click listener in one; every field below is filled by loadSettings, which must
 * run before setupGrid or any tile click.
 */
public class GamesMenu extends AppCompatActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Names of the preference keys, read from string resources, under which quiz class, type and
     * set are written for the next screen.
     */
    private String quizClassKey, quizTypeKey, quizSetKey;

    private String gamesTitle, languageCode, appLanguage, premiumStatus;
    /**
     * Language flags come from build resources; the else-if chain in loadSettings sets at most one
     * of cjkLanguage, scriptLanguage and englishLanguage.
     */
    private boolean cjkLanguage, scriptLanguage, englishLanguage, usesPhonetics, compactLayout;
    /**
     * Kept as a field so onPause can dismiss the premium dialog if it is still showing.
     */
    private AlertDialog dialog;
    /**
     * playCount and playCount2 are stored play totals; each gates one word-guess variant once it
     * passes 100 for non-premium users.
     */
    private int tileWidth, playCount, playCount2;
    /**
     * One map per grid tile; the map is keyed by language code and gives the tile's name, and its
     * list index is the grid position seen in onItemClick.
     */
    private ArrayList<HashMap<String, String>> gameSets;
    /**
     * Null until the first onResume, because loadSettings is the only place it is assigned.
     */
    SharedPreferences prefs;


    /**
     * Writes only the quiz type, so the class, set and title keys keep whatever a previous launch
     * stored.
     */
    private void startWordGuess(String quizType) {
        //launch word quiz activity
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(quizTypeKey, quizType);
        // commit() writes synchronously, so the value is on disk before WordGuess starts and reads
        // it.
        editor.commit();
        Intent startWQ = new Intent(GamesMenu.this, WordGuess.class);
        startActivity(startWQ);
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }


    /**
     * Sets the quiz class to ".MultiQuiz" and opens MultiMenu. setKeydef is a string resource
     * name, not a value: "sp_keylq" is looked up by name and the text of that resource is what
     * gets stored under quizSetKey.
     */
    private void startMultiMenu(String quizType, String setKeydef, String title) {
        // change quiz type and quiz sets key in preferences
        // starts menu for multiple choice quizzes
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(quizClassKey, ".MultiQuiz");
        editor.putString(quizTypeKey, quizType);
        // getIdentifier returns 0 when no string of that name exists, and getString(0) then throws
        // Resources.NotFoundException, so every name passed in must exist as a string resource.
        String setKeym = getString(getResources().getIdentifier(setKeydef,
                "string", getPackageName()));
        editor.putString(quizSetKey, setKeym);
        editor.putString(getString(R.string.i_title), title);
        editor.commit();
        Intent startQM = new Intent(GamesMenu.this, MultiMenu.class);
        startActivity(startQM);
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    /**
     * Same steps as startMultiMenu, but the caller chooses the quiz class (".MatchQuiz",
     * ".WriteQuiz" or ".PicQuiz") and PicQuizMenu is opened instead.
     */
    private void startPicQuizMenu(String quizClass, String quizType, String setKeydef, String title) {
        // change quiz type and quiz sets key in preferences
        // starts menu for Picture quizzes
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(quizClassKey, quizClass);
        editor.putString(quizTypeKey, quizType);
        String setKeym = getString(getResources().getIdentifier(setKeydef,
                "string", getPackageName()));
        editor.putString(quizSetKey, setKeym);
        editor.putString(getString(R.string.i_title), title);
        editor.commit();
        Intent startQM = new Intent(GamesMenu.this, PicQuizMenu.class);
        startActivity(startQM);
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide in the reverse direction from the forward launches.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    /**
     * No layout is set here; setupGrid calls setContentView from onResume, so the screen is
     * rebuilt on every return to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before any content is added, which holds because
        // content is only set later in onResume.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        // start quizzes

        final String mquizName = gameSets.get(position).get(languageCode);

        // mquizName, the tile's name in the current language, becomes the title shown by the
        // sub-menu. Positions are fixed slots that shift with the build: phonetics builds insert a
        // second MatchQuiz at 1, which pushes word guess to 2. CJK builds then add word guess type
        // "2" at 3, which pushes the later games one slot further. Without phonetics, position 1
        // is word guess and position 2 is WriteQuiz.
        switch (position) {
            case (0):
                startPicQuizMenu(".MatchQuiz", "1", "sp_keymtq1", mquizName);
                break;
            case (1):
                if (usesPhonetics) {
                    startPicQuizMenu(".MatchQuiz", "2", "sp_keymtq2", mquizName);
                } else {
                    // The limit is strict: at 100 plays the game still starts, and from 101 on the
                    // dialog is shown while premiumStatus is "no".
                    if (playCount > 100 && premiumStatus.equals("no")) {
                        showPremiumDialog();
                    } else {
                        startWordGuess("1");
                    }
                }
                break;
            case (2):
                if (usesPhonetics) {
                    if (playCount > 100 && premiumStatus.equals("no")) {
                        showPremiumDialog();
                    } else {
                        startWordGuess("1");
                    }
                } else {
                    startPicQuizMenu(".WriteQuiz", "2", "sp_keywq2", mquizName);
                }
                break;
            case (3):
                if (usesPhonetics) {
                    if (cjkLanguage) {
                        // This CJK-only second word-guess variant has its own counter, playCount2,
                        // with the same limit of 100.
                        if (playCount2 > 100 && premiumStatus.equals("no")) {
                            showPremiumDialog();
                        } else {
                            startWordGuess("2");
                        }
                    } else {
                        startPicQuizMenu(".WriteQuiz", "2", "sp_keywq2", mquizName);
                    }
                } else if (englishLanguage) {
                    // For English builds without phonetics, slot 3 is the phrase quiz. It writes a
                    // fixed class and the phrase set key, but no quiz type or title, so those keys
                    // keep their earlier values.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(quizClassKey, ".ZPhraseQuiz");
                    editor.putString(quizSetKey, getString(R.string.sp_keyphq));
                    editor.commit();
                    Intent startQM = new Intent(GamesMenu.this, PicQuizMenu.class);
                    startActivity(startQM);
                    overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                } else {
                    // Non-English builds without phonetics open the BatWIntro screen directly
                    // here, with nothing written to preferences.
                    Intent startQM = new Intent(GamesMenu.this, BatWIntro.class);
                    startActivity(startQM);
                    overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                }
                break;
            case (4):
                if (usesPhonetics) {
                    if (cjkLanguage) {
                        startPicQuizMenu(".WriteQuiz", "2", "sp_keywq2", mquizName);
                    } else {
                        Intent startQM = new Intent(GamesMenu.this, BatWIntro.class);
                        startActivity(startQM);
                        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    }
                } else if (englishLanguage) {
                    Intent startQM = new Intent(GamesMenu.this, BatWIntro.class);
                    startActivity(startQM);
                    overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                } else {
                    // PicQuiz type letters and set keys are passed together, for example "C" with
                    // "sp_keypqd" here. The pairing differs between branches, so change a letter
                    // and its key as a pair.
                    startPicQuizMenu(".PicQuiz", "C", "sp_keypqd", mquizName);
                }
                break;
            case (5):
                if (usesPhonetics) {
                    if (cjkLanguage) {
                        Intent startQM = new Intent(GamesMenu.this, BatWIntro.class);
                        startActivity(startQM);
                        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    } else {
                        startPicQuizMenu(".PicQuiz", "D", "sp_keypqd", mquizName);
                    }
                } else if (englishLanguage) {
                    startPicQuizMenu(".PicQuiz", "C", "sp_keypqd", mquizName);
                } else {
                    startPicQuizMenu(".PicQuiz", "E", "sp_keypqe", mquizName);
                }
                break;
            case (6):
                if (usesPhonetics) {
                    if (cjkLanguage) {
                        startPicQuizMenu(".PicQuiz", "D", "sp_keypqd", mquizName);
                    } else {
                        startPicQuizMenu(".PicQuiz", "E", "sp_keypqe", mquizName);
                    }
                } else if (englishLanguage) {
                    startPicQuizMenu(".PicQuiz", "E", "sp_keypqe", mquizName);
                } else {
                    startMultiMenu("7", "sp_keylq", mquizName);
                }
                break;
            case (7):
                if (usesPhonetics) {
                    if (cjkLanguage) {
                        startPicQuizMenu(".PicQuiz", "E", "sp_keypqe", mquizName);
                    } else {
                        startMultiMenu("7", "sp_keylq", mquizName);
                    }
                } else if (englishLanguage) {
                    startMultiMenu("7", "sp_keylq", mquizName);
                } else {
                    startMultiMenu("1", "sp_keymq1", mquizName);
                }
                break;
            case (8):
                if (usesPhonetics) {
                    if (cjkLanguage) {
                        startMultiMenu("7", "sp_keylq", mquizName);
                    } else {
                        startMultiMenu("1", "sp_keymq1", mquizName);
                    }
                } else if (englishLanguage) {
                    startMultiMenu("1", "sp_keymq1", mquizName);
                } else {
                    startPicQuizMenu(".PicQuiz", "B", "sp_keypqc", mquizName);
                }
                break;
            case (9):
                if (usesPhonetics) {
                    if (cjkLanguage) {
                        startMultiMenu("1", "sp_keymq1", mquizName);
                    } else {
                        startPicQuizMenu(".PicQuiz", "C", "sp_keypqc", mquizName);
                    }
                } else if (englishLanguage) {
                    startPicQuizMenu(".PicQuiz", "B", "sp_keypqc", mquizName);
                } else {
                    startPicQuizMenu(".PicQuiz", "A", "sp_keypqa", mquizName);
                }
                break;
            case (10):
                if (usesPhonetics) {
                    if (cjkLanguage) {
                        startPicQuizMenu(".PicQuiz", "C", "sp_keypqc", mquizName);
                    } else {
                        startPicQuizMenu(".PicQuiz", "A", "sp_keypqa", mquizName);
                    }
                } else if (englishLanguage) {
                    startPicQuizMenu(".PicQuiz", "A", "sp_keypqa", mquizName);
                } else {
                    startMultiMenu("8", "sp_keylq2", mquizName);
                }
                break;
            case (11):
                if (usesPhonetics) {
                    if (cjkLanguage) {
                        startPicQuizMenu(".PicQuiz", "A", "sp_keypqa", mquizName);
                    } else {
                        startPicQuizMenu(".PicQuiz", "B", "sp_keypqb", mquizName);
                    }
                } else if (englishLanguage) {
                    startMultiMenu("8", "sp_keylq2", mquizName);
                } else {
                    startMultiMenu("2", "sp_keymq2", mquizName);
                }
                break;
            case (12):
                if (usesPhonetics) {
                    if (cjkLanguage) {
                        startPicQuizMenu(".PicQuiz", "B", "sp_keypqb", mquizName);
                    } else {
                        startPicQuizMenu(".PicQuiz", "F", "sp_keypqf", mquizName);
                    }
                } else if (englishLanguage) {
                    startMultiMenu("2", "sp_keymq2", mquizName);
                } else {
                    startMultiMenu("9", "sp_keywq", mquizName);
                }
                break;
            case (13):
                if (usesPhonetics) {
                    if (cjkLanguage) {
                        startPicQuizMenu(".PicQuiz", "F", "sp_keypqf", mquizName);
                    } else {
                        startMultiMenu("8", "sp_keylq2", mquizName);
                    }
                } else if (englishLanguage) {
                    // Slot 13 does nothing when there are no phonetics and the build is not
                    // English, because such builds list only 13 games (0 to 12).
                    startMultiMenu("9", "sp_keywq", mquizName);
                }
                break;
            case (14):
                // Only phonetics builds use slot 14; a tap on it in any other build is ignored.
                if (usesPhonetics) {
                    if (cjkLanguage) {
                        startMultiMenu("8", "sp_keylq2", mquizName);
                    } else {
                        startMultiMenu("2", "sp_keymq2", mquizName);
                    }
                }
                break;
            case (15):
                // Slots 15 to 20 check only the CJK and script flags. CJK builds run through multi
                // quizzes 2 to 6 and then "9", and script builds run one slot earlier and stop at
                // 19.
                if (cjkLanguage) {
                    startMultiMenu("2", "sp_keymq2", mquizName);
                } else if (scriptLanguage) {
                    startMultiMenu("3", "sp_keymq3", mquizName);
                }
                break;
            case (16):
                if (cjkLanguage) {
                    startMultiMenu("3", "sp_keymq3", mquizName);
                } else if (scriptLanguage) {
                    startMultiMenu("4", "sp_keymq4", mquizName);
                }
                break;
            case (17):
                if (cjkLanguage) {
                    startMultiMenu("4", "sp_keymq4", mquizName);
                } else if (scriptLanguage) {
                    startMultiMenu("5", "sp_keymq5", mquizName);
                }
                break;
            case (18):
                if (cjkLanguage) {
                    startMultiMenu("5", "sp_keymq5", mquizName);
                } else if (scriptLanguage) {
                    startMultiMenu("6", "sp_keymq6", mquizName);
                }
                break;
            case (19):
                if (cjkLanguage) {
                    startMultiMenu("6", "sp_keymq6", mquizName);
                } else if (scriptLanguage) {
                    startMultiMenu("9", "sp_keywq", mquizName);
                }
                break;
            case (20):
                if (cjkLanguage) {
                    startMultiMenu("9", "sp_keywq", mquizName);
                }
                break;
        }
    }

    /**
     * Returns true for each item handled here and passes any other item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back key, so it gets the same reverse
            // animation.
            case android.R.id.home:
                onBackPressed();
                break;
            case (R.id.action_stats):
                Intent startGS = new Intent(GamesMenu.this, GameStats.class);
                startActivity(startGS);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case (R.id.action_settings):
                Intent startSt = new Intent(GamesMenu.this, Settings.class);
                startActivity(startSt);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case (R.id.action_email):
                String sendmail = getString(R.string.app_email);
                String emailsubject = getString(R.string.email_subject);
                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the address is
                // also put in EXTRA_EMAIL for apps that read it from there.
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", sendmail, null));
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{sendmail});
                email.putExtra(Intent.EXTRA_SUBJECT, emailsubject);
                startActivity(Intent.createChooser(email, "EMAIL"));
                break;
            case (R.id.action_share):
                String shareapp = getString(R.string.share_app_text);
                Intent sharing = new Intent(Intent.ACTION_SEND);
                sharing.setType("text/plain");
                sharing.putExtra(Intent.EXTRA_TEXT, shareapp);
                startActivity(Intent.createChooser(sharing, "SHARE"));
                break;
            case (R.id.action_search):
                Intent startSW = new Intent(GamesMenu.this, SearchWord.class);
                startActivity(startSW);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case (R.id.action_rate_app):
                try {
                    // The market: scheme opens the store app. Without one, startActivity throws
                    // ActivityNotFoundException and the same page is opened as a web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id="
                                    + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Dismisses a showing premium dialog before the activity pauses, so it does not outlive the
     * window it was attached to.
     */
    @Override
    protected void onPause() {
        //dismiss dialog if paused from dialog.show
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadSettings must come first, because setupGrid reads gameSets, compactLayout,
        // languageCode and gamesTitle.
        loadSettings();
        setupGrid();
    }

    /**
     * Resolves preference key names from resources, then reads stored values and build flags into
     * fields. Called from onResume on every return to the screen.
     */
    private void loadSettings() {
        // loads shared preferences

        quizClassKey = getString(R.string.key_qc);
        quizTypeKey = getString(R.string.key_qt);
        quizSetKey = getString(R.string.key_qs);
        prefs = getSharedPreferences("prefs_string",
                Context.MODE_PRIVATE);
        premiumStatus = getString(R.string.is_premium);

        // The build resource takes precedence: only when it says "no" is the stored IS_PREMIUM
        // value consulted, which defaults to "no" when absent.
        if (premiumStatus.equals("no")) {
            premiumStatus = prefs.getString("IS_PREMIUM", "no");
        }

        // An empty store defaults to "eng" and uses "DalviVel" as the title.
        languageCode = prefs.getString(getString(R.string.sp_keylang), "eng");
        compactLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        gamesTitle = prefs.getString(getString(R.string.i_title_g), "DalviVel");
        // Missing counters default to 0, so a fresh install is below the premium limit.
        playCount = prefs.getInt(getString(R.string.sp_keypgw), 0);
        playCount2 = prefs.getInt(getString(R.string.sp_keypgw2), 0);
        appLanguage = getString(R.string.app_language);

        // Matches are exact and case-sensitive. For example "ja" sets only cjkLanguage, while a
        // code outside all three groups leaves all three flags false.
        if (appLanguage.equals("ko") || appLanguage.equals("ja")
                || appLanguage.equals("chs")) { //if Asian language
            cjkLanguage = true;
        } else if (appLanguage.equals("th") || appLanguage.equals("fa")
                || appLanguage.equals("ru")) { //if uses non-latin script for writing system
            scriptLanguage = true;
        } else if (appLanguage.equals("en")) {
            englishLanguage = true;
        }

        // Any value other than exactly "yes" leaves usesPhonetics false.
        if (getString(R.string.uses_phonetics).equals("yes")) {
            usesPhonetics = true;
        }

        // Reloaded on each resume with the current language code, so the tile names follow a
        // language change made in Settings.
        gameSets = QuizLoader.loadMenuSets(this, "menu_game_sets",
                LanguageHelper.languageKey(languageCode));

    }


    /**
     * Inflates the layout, sets up the toolbar and attaches a new adapter. It runs on every
     * resume, so it must not rely on any views from a previous call.
     */
    private void setupGrid() {
        // assign size to gridview items

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The grid fits 4 tiles across, or
        // 5 in the compact layout. For example, a 1080 px wide screen gives 270 px tiles, or 216
        // px when compact; integer division drops any remainder.
        tileWidth = screenWidth / 4; // for non-compact layout
        int compactTileWidth = screenWidth / 5; // for compact layout
        // setContentView replaces the whole view tree, so the toolbar and grid have to be looked
        // up after it, as setupToolbar and findViewById do.
        setContentView(R.layout.grid_games);
        setupToolbar();
        int twidth = tileWidth; // for non-compact layout size

        // Only the chosen width is passed on; tileWidth stays at the four-column value even in
        // compact layout.
        if (compactLayout) { // if compact layout
            twidth = compactTileWidth;
        }

        GridView gamesGrid = (GridView) findViewById(R.id.gridView);

        // The adapter gets the same list that onItemClick indexes, so tile order and the click
        // switch stay aligned.
        GameGridAdapter adapter = new GameGridAdapter(this, gameSets, twidth,
                languageCode, compactLayout);

        gamesGrid.setAdapter(adapter);
        // The activity is the click listener, so taps arrive in onItemClick with the tile's
        // position.
        gamesGrid.setOnItemClickListener(this);
    }

    /**
     * Must be called after setContentView. setSupportActionBar makes getSupportActionBar return
     * this toolbar, and the up arrow it enables arrives as android.R.id.home.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(gamesTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds the dialog from string and drawable resources looked up by name. With languageCode
     * "fr", the texts come from "d_pro_fr", "d_pro2_fr" and "d_pro3_fr", and a missing name throws
     * on getString.
     */
    private void showPremiumDialog() {
        // custom dialog with message about premium version of game

        int layoutName;

        // Only "ar" and "fa" use the second layout; every other code uses the first.
        if (languageCode.equals("ar") || languageCode.equals("fa")) {
            layoutName = R.layout.d_buypro2;
        } else {
            layoutName = R.layout.d_buypro1;
        }

        final String buypro = getString(getResources().getIdentifier("d_pro_" + languageCode,
                "string", getPackageName()));
        final String buypro2 = getString(getResources().getIdentifier("d_pro2_" + languageCode,
                "string", getPackageName()));
        final String buypro3 = getString(getResources().getIdentifier("d_pro3_" + languageCode,
                "string", getPackageName()));
        final String iconName;

        // Two-step lookup: the string "icon_" plus appLanguage holds a drawable name, and "p" is
        // appended to it. A string value of "X" selects drawable "Xp".
        iconName = getString(getResources().getIdentifier(
                "icon_" + appLanguage, "string", getPackageName()))
                + "p";


        View dview = getLayoutInflater().inflate(layoutName, null);

        ImageView bExit = (ImageView) dview.findViewById(R.id.bExit);
        ImageView iIcon = (ImageView) dview.findViewById(R.id.iIcon);
        TextView tDialog = (TextView) dview.findViewById(R.id.tDialog);
        TextView tDialog2 = (TextView) dview.findViewById(R.id.tDialog2);
        ImageView bOk = (ImageView) dview.findViewById(R.id.bOk);

        bOk.setBackgroundResource(getResources().getIdentifier("mi_google_play_badge",
                "drawable", getPackageName()));

        // Text sizes are in dip. French and Russian get a smaller first line (22 against 24), the
        // listed Asian, Thai, Persian and Arabic codes get 26 on both lines, and all others get 24
        // on both.
        if (languageCode.equals("fr") || languageCode.equals("ru")) {
            tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else if (languageCode.equals("ko") || languageCode.equals("chs")
                || languageCode.equals("cht") || languageCode.equals("th")
                || languageCode.equals("fa") || languageCode.equals("ar")) {
            tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        } else {
            tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }

        String sep = " ";

        // In compact layout the first and third texts go on separate lines instead of being joined
        // by a space.
        if (compactLayout) {
            sep = "\n";
        }

        tDialog.setText(buypro + sep + buypro3);
        tDialog2.setText(buypro2);
        iIcon.setBackgroundResource(getResources().getIdentifier(
                iconName, "drawable", getPackageName()));

        // Cancelable, so back or a tap outside closes it. The transparent window background leaves
        // only the custom layout's own drawing visible.
        dialog = new AlertDialog.Builder(GamesMenu.this).create();
        dialog.setCancelable(true);
        dialog.setView(dview);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();

        // The listeners are attached after show(); that is fine because they sit on views inside
        // dview, which the dialog already holds.
        bOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The store link uses the app_url resource as the package id, not this app's
                // package name as the rate-app menu item does.
                final String ppackage = getString(R.string.app_url);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + ppackage)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id="
                                    + ppackage)));
                }
                // The dialog is dismissed after either store launch; a failure in the fallback
                // startActivity would throw before this line.
                dialog.dismiss();
            }

        });

        bExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the dialog with no other effect; the tapped game is not started.
                dialog.dismiss();
            }

        });
    }
}
