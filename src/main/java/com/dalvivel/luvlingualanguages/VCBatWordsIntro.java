/*
 * Runs the menu and instruction screen for the bat word game and launches VCBatWordsX with a
 * GAME_TYPE extra of 1, 2 or 3. Every value it shows comes from the private preferences file
 * "prefs_string". loadPreferences reads that file on create and again on every resume, so values
 * written while another screen was in front are picked up. onResume either shows the last game's
 * results, when the FINISHED flag is set, or the instruction steps. onClick moves through those
 * steps using tapCount and sends taps to startGame, which may route types 2 and 3 to
 * checkPurchase.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.revenuecat.purchases.Purchases;
import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import i2.CourseLoader;
import i2.CustomerInfoCallback;

/*
 * VCBatWordsIntro - Main Menu for the Bat Words Game
 */

public class VCBatWordsIntro extends Activity implements View.OnClickListener {

    //Variable Declarations
    public String language;
    /**
     * Preference value under the sp_keylang key, "en" when absent; checkPurchase appends it to a
     * string resource name.
     */
    public String languageCode;
    /**
     * Read from the "DALVIVEL" preference; when true, the play-count check on the Easy button is
     * skipped and gated types 2 and 3 start without a purchase check.
     */
    public boolean isPremium;
    /**
     * Mirrors the FINISHED preference at load time; onResume clears the preference but not this
     * field, so the next Normal tap still sees true and returns to the instructions.
     */
    public boolean gameFinished;

    /**
     * Walkthrough step: 0 after each resume, 1 to 3 for the pages shown by Normal taps, and above
     * 3 the next Normal tap starts game type 2; showInstructions jumps it to 4 for returning
     * players.
     */
    public int tapCount;
    /**
     * playCount mirrors PLAY_COUNT; score, wordCount and starCount are the last game's GAME_SCORE,
     * GAME_WORDS and GAME_STARS values; highScore is stored under the sp_keybq key.
     */
    public int playCount, highScore, score, wordCount, starCount;
    /**
     * Default for every integer preference read in loadPreferences, so missing keys on a first run
     * read as 0.
     */
    public static final int ZERO = 0;

    /**
     * Assigned in loadPreferences, which onCreate calls before any click or resume can write
     * through it.
     */
    public SharedPreferences prefs;

    public ImageView easyButton, normalButton, hardButton, batImage;
    public TextView instructionsText;

    /**
     * Built in onResume only after a finished game, then joined into the instruction text.
     */
    public String scoreText, wordsText, starsText, resultMessage;

    /*
     * startGame
     * Start game with selected game type
     */

    public final void startGame(int gameType) {

        //Normal and Hard games are only offered for Play Store installs
        if (!CourseLoader.isRestrictedBuild()) {
            // getInstallerPackageName returns null when no installer is recorded, and the null
            // check treats that as not valid.
            String installer = getPackageManager().getInstallerPackageName(getPackageName());
            boolean validInstaller = (installer != null && installer.startsWith("com.android.vending"));

            // Types 2 and 3 are gated only when the installer check passes and
            // CourseLoader.isLicensed is false; in every other case, including type 1, control
            // falls through to startEasyGame.
            if (validInstaller && !CourseLoader.isLicensed(this)) {
                if (gameType == 2) {
                    if (isPremium) {
                        // Disabling the button blocks a repeat tap from launching a second game
                        // while this Activity is still in front; onResume re-enables it.
                        normalButton.setEnabled(false);
                        startActivity(new Intent(this, VCBatWordsX.class)
                            .putExtra("GAME_TYPE", 2));
                        return;
                    }
                    // Without the premium flag no game starts here; checkPurchase either shows an
                    // offline message or asks Purchases for the customer's info.
                    checkPurchase();
                    return;
                }
                if (gameType == 3) {
                    if (isPremium) {
                        hardButton.setEnabled(false);
                        startActivity(new Intent(this, VCBatWordsX.class)
                            .putExtra("GAME_TYPE", 3));
                        return;
                    }
                    checkPurchase();
                    return;
                }
            }
        }

        // Reached for type 1 and for any type when the gating above does not apply, so such taps
        // start the game with GAME_TYPE 1.
        startEasyGame();
    }

    /*
     * startEasyGame
     * Start the easy game
     */

    public final void startEasyGame() {
        easyButton.setEnabled(false);
        startActivity(new Intent(this, VCBatWordsX.class)
            .putExtra("GAME_TYPE", 1));
    }

    /*
     * checkPurchase
     * Show toast if user is offline, or check the customer's purchases.
     */

    public final void checkPurchase() {

        // The resource name is built from the stored code, e.g. "fr" gives "is_con_int_fr".
        // getIdentifier returns 0 when no such string exists, and getString(0) then throws
        // Resources.NotFoundException, so each stored code needs a matching string.
        if (!CourseLoader.isOnline(this)) {
            String resName = "is_con_int_" + languageCode;
            int resId = getResources().getIdentifier(resName, "string", getPackageName());

            Toast.makeText(getApplicationContext(), getString (resId), Toast.LENGTH_LONG).show();

        } else {
            // The lookup is asynchronous and nothing here waits for it; its result goes to
            // CustomerInfoCallback, which is handed this Activity.
            Purchases.getSharedInstance().getCustomerInfo(
                new CustomerInfoCallback(this, 3));
        }
    }

    /*
     * onClick
     * Called whenever an on screen button is clicked/touched.
     */

    @Override
    public void onClick(View button) {

        switch (button.getId()) {

            case R.id.bEasy:
                // The game starts at once on the first play, on any count that is not a multiple
                // of 3, or for premium users. Example: playCount 3 without premium takes the else
                // branch, which saves 4, so the next tap passes this check.
                if (playCount == 0 || playCount % 3 != 0 || isPremium) {
                    startGame(1);
                } else {

                    // isPremium is always false in this branch, so only the language code decides
                    // whether a game starts; for the listed codes the tap just advances the
                    // counter and nothing launches.
                    boolean isFreeLanguage = false;

                    playCount++;

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("PLAY_COUNT", playCount);
                    // commit writes synchronously, so PLAY_COUNT is stored before any game
                    // Activity starts.
                    editor.commit();

                    switch (language) {
                        case "ar":
                        case "cs":
                        case "hi":
                        case "it":
                        case "ma":
                        case "pl":
                        case "pt":
                        case "ru":
                        case "sv":
                        case "tr":
                        case "uk":
                            isFreeLanguage = true;
                            break;
                    }

                    if (!isFreeLanguage && !isPremium) {
                        startEasyGame();
                    }
                }
                break;

            case R.id.bNormal:

                // Set while a finished game's results are on screen: the first Normal tap clears
                // it and returns to the instructions instead of advancing tapCount.
                if (gameFinished) {
                    gameFinished = false;
                    showInstructions();
                } else {
                    // Each tap advances one page; the third page also reveals Easy and Hard and
                    // swaps the Normal image, and any later tap starts game type 2.
                    tapCount++;

                    if (tapCount == 1) {
                        batImage.setBackgroundResource(R.drawable.a_lookatpic);
                        instructionsText.setText(getString(R.string.game_instruction2));
                    } else if (tapCount == 2) {
                        batImage.setBackgroundResource(R.drawable.a_batgetletter);
                        instructionsText.setText(getString(R.string.game_instruction3));
                    } else if (tapCount == 3) {
                        batImage.setBackgroundResource(R.drawable.a_lookatword);
                        instructionsText.setText(getString(R.string.game_instruction4));
                        setButtonsVisible(true);
                        normalButton.setImageResource(R.drawable.a_stars2);
                    } else if (tapCount > 3) {
                        startGame(2);
                    }
                }
                break;

            case R.id.bHard:
                startGame(3);
                break;
        }
    }

    /*
     * onCreate
     * Called when the Activity is first created.
     */

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so the window is set up first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));

        loadPreferences();

        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int quarterHeight = screenHeight / 4;

        setContentView(R.layout.vc_batintro);

        easyButton = findViewById(R.id.bEasy);
        hardButton = findViewById(R.id.bHard);
        normalButton = findViewById(R.id.bNormal);
        batImage = findViewById(R.id.iBat);
        instructionsText = findViewById(R.id.tInstructions);

        normalButton.setOnClickListener(this);
        easyButton.setOnClickListener(this);
        hardButton.setOnClickListener(this);
    }

    /*
     * onResume
     * Called when the Activity comes into view.
     */

    @Override
    public final void onResume() {
        super.onResume();
        // Reloaded on every resume so score, counts and the FINISHED flag written while the game
        // screen was in front are seen here.
        loadPreferences();

        // Easy and Hard stay hidden until the walkthrough reaches its last page or
        // showInstructions skips to it.
        setButtonsVisible(false);

        //Enable main menu buttons when we return from game
        easyButton.setEnabled(true);
        normalButton.setEnabled(true);
        hardButton.setEnabled(true);

        // Restarts the walkthrough; showInstructions may raise it to 4 right after.
        tapCount = 0;

        if (gameFinished) {                                         //Game is finished

            //Show results
            if (score > highScore) {
                // A score equal to the stored high score does not count as new; only a strictly
                // higher one is written.
                resultMessage = "Congratulations!"+"\n\n"+"You got a new HighScore!!!"+"\n\n";
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(getString(R.string.sp_keybq), score);
                editor.commit();
            } else {
                resultMessage = "Great Game!"+"\n\n";
            }

            // Label padding shrinks as the number grows. Example: 42 has two digits, so "SCORE:"
            // is left-justified in 13 characters and 42 follows; a score longer than five
            // characters matches no branch and scoreText keeps its earlier value.
            if (String.valueOf(score).length() == 1) {
                scoreText = String.format("%-16s%s", "SCORE:", score);
            } else if (String.valueOf(score).length() == 2) {
                scoreText = String.format("%-13s%s", "SCORE:", score);
            } else if (String.valueOf(score).length() == 3) {
                scoreText = String.format("%-11s%s", "SCORE:", score);
            } else if (String.valueOf(score).length() == 4) {
                scoreText = String.format("%-9s%s", "SCORE:", score);
            } else if (String.valueOf(score).length() == 5) {
                scoreText = String.format("%-5s%s", "SCORE:", score);
            }

            // Same scheme for words and stars, covering one to three characters; longer values
            // leave the earlier text in place.
            if (String.valueOf(wordCount).length() == 1) {
                wordsText = String.format("%-15s%s", "WORDS:", wordCount);
            } else if (String.valueOf(wordCount).length() == 2) {
                wordsText = String.format("%-12s%s", "WORDS:", wordCount);
            } else if (String.valueOf(wordCount).length() == 3) {
                wordsText = String.format("%-10s%s", "WORDS:", wordCount);
            }

            if (String.valueOf(starCount).length() == 1) {
                starsText = String.format("%-16s%s", "STARS:", starCount);
            } else if (String.valueOf(starCount).length() == 2) {
                starsText = String.format("%-13s%s", "STARS:", starCount);
            } else if (String.valueOf(starCount).length() == 3) {
                starsText = String.format("%-11s%s", "STARS:", starCount);
            }

            normalButton.setImageResource(R.drawable.a_arrow);
            instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            instructionsText.setText(resultMessage + scoreText + "\n" + wordsText + "\n" + starsText);

            batImage.setBackgroundResource(R.drawable.a_bat_animation);
            // getBackground returns the drawable just set; the cast succeeds only if that resource
            // is an AnimationDrawable.
            AnimationDrawable frameAnimation = (AnimationDrawable) batImage.getBackground();
            frameAnimation.start();

            // Only finished games are counted here. Clearing FINISHED stops a later resume from
            // showing these results again.
            playCount++;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("FINISHED", false);
            editor.putInt("PLAY_COUNT", playCount);
            editor.commit();
        } else {
            showInstructions();
        }
    }

    /*
     * setButtonsVisible
     * Show or hide Easy and Hard buttons
     */

    public final void setButtonsVisible(boolean visible) {
        // INVISIBLE, unlike GONE, keeps the hidden buttons' layout space, so other views do not
        // shift when the buttons appear.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        easyButton.setVisibility(visibility);
        hardButton.setVisibility(visibility);
    }

    /*
     * loadPreferences
     * Load the preferences used for localization and UI elements.
     */

    public final void loadPreferences() {
        // language comes from a resource and languageCode from preferences; the two are read
        // separately.
        language = getString(R.string.app_language);
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
        prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        isPremium = prefs.getBoolean("DALVIVEL", false);
        prefs.getBoolean(getString(R.string.dark_mode), false);
        highScore = prefs.getInt(getString(R.string.sp_keybq), ZERO);
        score = prefs.getInt("GAME_SCORE", ZERO);
        wordCount = prefs.getInt("GAME_WORDS", ZERO);
        starCount = prefs.getInt("GAME_STARS", ZERO);
        gameFinished = prefs.getBoolean("FINISHED", false);
        playCount = prefs.getInt("PLAY_COUNT", ZERO);
    }

    /*
     * showInstructions
     * Show main usage instructions.
     */

    public final void showInstructions() {
        // Goes back to the first page at 36dip, undoing the 20dip result size set in onResume.
        instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        batImage.setBackgroundResource(R.drawable.a_tapscreen);
        instructionsText.setText(getString(R.string.game_instruction1));

        //If we have already played more than once, no need to keep showing the instructions
        if (playCount > 1) {
            batImage.setBackgroundResource(R.drawable.a_lookatword);
            instructionsText.setText(getString(R.string.game_instruction4));
            setButtonsVisible(true);
            normalButton.setImageResource(R.drawable.a_stars2);

            // With tapCount at 4, the next Normal tap starts game type 2 directly, skipping pages
            // 2 and 3.
            tapCount = 4;
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide transition applies to the closing of this
        // Activity.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }
}
