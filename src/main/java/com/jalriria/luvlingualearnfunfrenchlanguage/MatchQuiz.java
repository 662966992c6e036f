/*
 * Runs a card-matching quiz: twenty face-down cards hide ten pairs, and the player turns two over
 * at a time. Eight pairs join a picture to its word from the chosen quiz set, and two pairs join
 * gem images. loadData builds three twenty-slot lists: the shuffled faces in tiles, the random
 * backs in backCards, and the visible board in boardCards, which setupView hands to the grid
 * adapter. Each tap copies a face from tiles into boardCards, and checkMatch compares the pair
 * numbers of the two faces shown. A match opens the word dialog and removes both cards; a miss
 * costs one of twelve chances. The game ends on ten matches or no chances, after which finishGame
 * saves and totals the scores, may show an interstitial ad, and then opens the result dialog.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Grid taps arrive in onItemClick through the OnItemClickListener interface, registered on the
 * grid in setupView.
 */
public class MatchQuiz extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener{

    /**
     * The dialogs are kept in fields so their button handlers, onPause and onDestroy can dismiss
     * them.
     */
    private android.support.v7.app.AlertDialog wordDialog;
    private android.support.v7.app.AlertDialog resultDialog;
    private android.support.v7.app.AlertDialog instructionDialog;
    private android.support.v7.app.AlertDialog exitDialog;

    /**
     * Builds the dialog shown after a match, with the matched picture and its word. It is shown 1
     * s later, and its button removes the pair, then either ends the game or unlocks the board.
     */
    private void showWordDialog(String pic, String title) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.d_mquiz, null);
        ImageView iBunny = (ImageView) dialogLayout.findViewById(R.id.iBunny);
        ImageView iPic = (ImageView) dialogLayout.findViewById(R.id.iPic);
        TextView tWord = (TextView) dialogLayout.findViewById(R.id.tWord);
        ImageView iButton = (ImageView) dialogLayout.findViewById(R.id.iButton);
        // Sizes the picture and the button to one grid cell, so the dialog scales with screen
        // width like the board does.
        iPic.requestLayout();
        iPic.getLayoutParams().height = cellSize;
        iPic.getLayoutParams().width = cellSize;
        iButton.requestLayout();
        iButton.getLayoutParams().height = cellSize;
        iButton.getLayoutParams().width = cellSize;
        if(!largeLayout){
            tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }else{
            tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
        }
        iBunny.setImageResource(R.drawable.i_bunnysml);
        // pic is a drawable name taken from a card's "bkd" value, either a picture name from the
        // quiz data or one of the gem names; it is resolved to a resource id at run time.
        int id = getResources().getIdentifier(pic, "drawable", getPackageName());
        iPic.setBackgroundResource(id);
        tWord.setText(title);

        wordDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        wordDialog.setCancelable(false);
        wordDialog.setView(dialogLayout);
        wordDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        wordDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        Handler dHandler = new Handler();
        // The dialog appears after 1 s so both flipped cards stay visible first. Taps stay blocked
        // meanwhile because selectedCount is still 2. If the user left the game in that second, no
        // dialog is shown.
        dHandler.postDelayed(new Runnable() {
            public void run() {
                if (isFinishing()) return;
                wordDialog.show();
                if(soundPool != null) {
                    if(soundFound != 0) {
                        soundPool.play(soundFound, 1, 1, 0, 0, 1f);
                    }
                }
            }
        }, 1000);

        // resetPair runs before either branch, so the matched cards are already marked removed
        // when the adapter next redraws.
        iButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPair(true);
                // selectedCount is reset only in the continue branch, so once the game ends the
                // board stays locked at 2 and ignores taps.
                if(matchedCount >= maxPairs || chances <= 0){
                    wordDialog.dismiss();
                    finishGame();
                } else {
                    selectedCount = 0;
                    wordDialog.dismiss();
                    adapter.notifyDataSetChanged();
                }
            }
        });


    }

    /**
     * Replaces the two cards at firstIndex and secondIndex with fresh blank maps. A match sets
     * "bkd" to "0", which onItemClick treats as a removed card. A miss restores the back image
     * that backCards holds for the same grid slot. Both indexes must have been set by onItemClick
     * beforehand.
     */
    private void resetPair(boolean matchFound){
        HashMap<String, String> tmp1 = new HashMap<String, String>();
        HashMap<String, String> tmp2 = new HashMap<String, String>();
        tmp1.put("pos", "0");
        tmp1.put("lan", "");
        tmp1.put("ph", "");
        tmp2.put("pos", "0");
        tmp2.put("lan", "");
        tmp2.put("ph", "");
        if(matchFound) {
            tmp1.put("bkd", "0");
            tmp2.put("bkd", "0");
        } else{
            // backCards still holds the original back maps, because boardCards entries are
            // replaced with set and never edited in place.
            tmp1.put("bkd", backCards.get(firstIndex).get("bkd"));
            tmp2.put("bkd", backCards.get(secondIndex).get("bkd"));
        }
        boardCards.set(firstIndex, tmp1);
        boardCards.set(secondIndex, tmp2);
    }

    SharedPreferences prefs;
    private String appLanguage, langCode, usesPhonetics;
    private String qtPref, scoreKey, premiumStatus, levelLabel;
    private boolean hidePhonetics;
    private ArrayList<HashMap<String, String>> quizItems;
    private ArrayList<HashMap<String, String>> tiles;
    private ArrayList<HashMap<String, String>> backCards;
    private ArrayList<HashMap<String, String>> boardCards;
    /**
     * setNo picks the quiz set; matchedCount counts found pairs against maxPairs; cupDrawable is
     * the cup image chosen for the final score.
     */
    private int setNo, matchedCount, maxPairs, cupDrawable;
    private boolean finished, canExit;
    private int score, chances, cups;
    /**
     * firstPos and secondPos are pair numbers read from the turned faces, while firstIndex and
     * secondIndex are their grid slots. selectedCount runs from 0 to 2, and at 2 the board ignores
     * taps until a dialog or timer resets it.
     */
    private int firstPos, secondPos, firstIndex, secondIndex, selectedCount;
    /**
     * Reads settings and the quiz set, then builds a fresh board and resets the counters. It is
     * called from onCreate and from restart, always before setupView, which needs largeLayout and
     * the new boardCards list.
     */
    private void loadData(){
        appLanguage = getString(R.string.app_language);
        usesPhonetics = getString(R.string.uses_phonetics);
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        langCode = prefs.getString(getString(R.string.sp_keylang), "en");
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        int languageId = LanguageHelper.getLanguageIndex(langCode);
        // A question-type preference of "2" hides phonetics, so the word text is used in place of
        // the phonetic text.
        qtPref = prefs.getString(getString(R.string.key_qt), "0");
        // The preference key for this quiz's high scores is itself read from preferences, and
        // finishGame reads and writes under that key.
        scoreKey = prefs.getString(getString(R.string.key_qs), "0");
        // Looks up the "level_" string for the current language code, which labels the cup count
        // in the result dialog.
        int id = getResources().getIdentifier("level_" + langCode, "string", getPackageName());
        levelLabel = getString(id);
        premiumStatus = getString(R.string.is_premium);
        // A build that is not marked premium can still be unlocked by the stored premium
        // preference.
        if(premiumStatus.equals("no")){
            premiumStatus = prefs.getString(getString(R.string.i_premium), "no");
        }

        if(qtPref.equals("2")) {
            hidePhonetics = true;
        }

        // Without extras the game uses set 0. setNo also indexes the quiz_x array, so it must stay
        // within that array's length.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            setNo = extras.getInt("SET_NO");
        }else{
            setNo = 0;
        }

        // The ad is preloaded here so it can be ready by the end of the game. adShown stays true
        // across restart, so a replay does not load another ad.
        if(premiumStatus.equals("no") && setNo > 1 && !adShown){
            loadInterstitial();
        }

        // The column index starts at 3, and LanguageHelper adjusts it for the app language, the
        // chosen language and phonetics. QuizLoader then uses it when reading the set file.
        int langno = 3;
        maxPairs = 10;
        String quizCsv = QuizLoader.getSetFileName(setNo, languageId);
        langno = LanguageHelper.getExtraAttributeIndex(langno, appLanguage, langCode, usesPhonetics, languageId);
        String[] modeId = getResources().getStringArray(R.array.quiz_x);
        String modeValue = modeId[setNo];
        quizItems = QuizLoader.loadQuizItems(this, quizCsv,
                modeValue, langno);

        tiles = new ArrayList<HashMap<String, String>>();
        backCards = new ArrayList<HashMap<String, String>>();
        boardCards = new ArrayList<HashMap<String, String>>();
        // Each i adds two faces that share pair number i. For i below 8 they are the picture, and
        // the word card marked "b_card2". Slots 8 and 9 add two identical gem faces each. This
        // gives 20 faces and needs at least 8 quiz items.
        for(int i = 0; i < 10; i++){
            HashMap<String, String> tmp = new HashMap<String, String>();
            tmp.put("pos", String.valueOf(i));

            tmp.put("lan", "");
            tmp.put("ph", "");
            if(i < 8) {
                tmp.put("bkd", quizItems.get(i).get("pc"));
            } else if( i == 8){
                tmp.put("bkd", "a_gem_turq");
            } else if( i == 9){
                tmp.put("bkd", "a_gem_pink");
            }
            tiles.add(tmp);

            tmp = new HashMap<String, String>();
            tmp.put("pos", String.valueOf(i));
            if(i < 8) {
                tmp.put("bkd", "b_card2");
                tmp.put("lan", quizItems.get(i).get(appLanguage));
                // The phonetic text is stored only when the app uses phonetics; checkMatch also
                // checks hidePhonetics before showing it.
                if (usesPhonetics.equals("yes")) {
                    tmp.put("ph", quizItems.get(i).get("ph"));
                } else {
                    tmp.put("ph", "");
                }
            } else if( i == 8){
                tmp.put("lan", "");
                tmp.put("ph", "");
                tmp.put("bkd", "a_gem_turq");
            } else if( i == 9){
                tmp.put("lan", "");
                tmp.put("ph", "");
                tmp.put("bkd", "a_gem_pink");
            }
            tiles.add(tmp);
        }
        // Each of the 20 backs is independently "b_card" or "b_card3", with even odds from the 0
        // or 1 roll.
        Random r = new Random();
        for(int i = 0; i < 10; i++){
            int roll = r.nextInt(2);
            int roll2 = r.nextInt(2);
            String cardBack = "b_card";
            String cardBack2 = "b_card";
            if(roll == 0){
                cardBack = "b_card3";
            }
            if(roll2 == 0){
                cardBack2 = "b_card3";
            }  

            HashMap<String, String> cd1 = new HashMap<String, String>();
            cd1.put("pos", "0");
            cd1.put("bkd", cardBack);
            cd1.put("lan", "");
            cd1.put("ph", "");

            HashMap<String, String> cd2 = new HashMap<String, String>();
            cd2.put("pos", "0");
            cd2.put("bkd", cardBack2);
            cd2.put("lan", "");
            cd2.put("ph", "");

            // boardCards starts with the very same map objects as backCards, so every card begins
            // face down showing its own back.
            backCards.add(cd1);
            backCards.add(cd2);
            boardCards.add(cd1);
            boardCards.add(cd2);
        }
        // Only the faces are shuffled. The board positions in boardCards and backCards stay fixed,
        // so tiles.get(pos) is the hidden face behind grid slot pos.
        Collections.shuffle(tiles);

     
        selectedCount = 0;
        matchedCount = 0;
        score = 0;
        // Twelve chances means the twelfth miss ends the game through showWrongFeedback.
        chances = 12;

    }

    private GridView gridView;
    private MatchGridAdapter adapter;
    private boolean largeLayout;
    private int cellSize;
    /**
     * Sets the layout and binds the grid. Because loadData replaces boardCards on restart, a new
     * adapter is built here each time instead of reusing the old one.
     */
    private void setupView(){
        int sWidth = getResources().getDisplayMetrics().widthPixels;
        // One cell is a quarter of the screen width in pixels; for example, a 1080 px wide screen
        // gives 270 px cells and buttons.
        cellSize = sWidth / 4;
        setContentView(R.layout.grid_match);
        tScore = (TextView)findViewById(R.id.tScore);
        tChances = (TextView)findViewById(R.id.tChances);
        tChances2 = (TextView)findViewById(R.id.tChances2);
        if(!largeLayout) {
            tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            tChances.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            tChances2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }else{
            tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            tChances.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            tChances2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        }
        // The " -1" label stays hidden until showWrongFeedback shows it for a miss.
        tChances2.setText(" -1");
        tChances2.setVisibility(View.INVISIBLE);


        gridView = (GridView)findViewById(R.id.gridView);
        // The adapter keeps the boardCards list, so changes made with set followed by
        // notifyDataSetChanged are what redraw the grid.
        adapter = new MatchGridAdapter(this, boardCards, usesPhonetics,
                hidePhonetics, cellSize, largeLayout);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    private SoundPool soundPool;
    private int sdkInt, soundFound, soundDefeat, soundWin;
    @SuppressWarnings("deprecation")
    private void initSoundsLegacy(){
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundFound = soundPool.load(this, R.raw.a_word_found, 1);
        soundWin = soundPool.load(this, R.raw.a_win, 1);
        soundDefeat = soundPool.load(this, R.raw.a_defeat, 1);
    }

    /**
     * SDK 21 and later build the pool with audio attributes instead. This loads the same three
     * clips, and the play calls skip any whose id is 0.
     */
    @TargetApi(21)
    private void initSoundsModern(){
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(2)
                .build();

        soundFound = soundPool.load(this, R.raw.a_word_found, 1);
        soundWin = soundPool.load(this, R.raw.a_win, 1);
        soundDefeat = soundPool.load(this, R.raw.a_defeat, 1);
    }

    private TextView tScore, tChances, tChances2;

    /**
     * During play score is the number of pairs found; finishGame multiplies it by 10 only at the
     * end.
     */
    private void updateScoreText(){
        tScore.setText(" : " + String.valueOf(score));
        tChances.setText(": " + String.valueOf(chances));
    }

    /**
     * Shows a picture of the rules with one button that only dismisses it; onCreate shows it for
     * sets below 3.
     */
    private void showInstructions(){
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.d_1button, null);
        ImageView iPic = (ImageView)dialogLayout.findViewById(R.id.iPic);
        ImageView iButton = (ImageView)dialogLayout.findViewById(R.id.iButton);
        iPic.setBackgroundResource(R.drawable.inst_mtq);
        iButton.requestLayout();
        iButton.getLayoutParams().height = cellSize;
        iButton.getLayoutParams().width = cellSize;

        instructionDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        instructionDialog.setCancelable(false);
        instructionDialog.setView(dialogLayout); 
        instructionDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        instructionDialog.show();

        iButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instructionDialog.dismiss();
            }
        });

    }

    /**
     * Two faces match when they carry the same pair number. The dialog picture comes from the
     * non-word card and the text from the other card. For a gem pair neither card is "b_card2", so
     * the picture is the first gem and the text is the second gem's empty string.
     */
    private void checkMatch(){
        if(firstPos == secondPos) {
            int mIndex;
            String tmpCard, tmpText;
            score++;
            matchedCount++;
            // The word card is recognised by its "b_card2" marker set in loadData, so the tap
            // order of picture and word does not matter.
            if(tiles.get(firstIndex).get("bkd").equals("b_card2")){
                mIndex = secondIndex;
                tmpCard = tiles.get(mIndex).get("bkd");
                if(usesPhonetics.equals("yes") && !hidePhonetics){
                    tmpText = tiles.get(firstIndex).get("ph");
                } else{
                    tmpText = tiles.get(firstIndex).get("lan");
                }
            }else{
                mIndex = firstIndex;
                tmpCard = tiles.get(mIndex).get("bkd");
                if(usesPhonetics.equals("yes") && !hidePhonetics){
                    tmpText = tiles.get(secondIndex).get("ph");
                } else{
                    tmpText = tiles.get(secondIndex).get("lan");
                }
            }
            showWordDialog(tmpCard, tmpText);
        } else{
            // A miss costs a chance at once; the cards stay face up until the delayed reset in
            // showWrongFeedback.
            chances--;
            showWrongFeedback();
        }
        updateScoreText();
    }

    /**
     * Shows " -1" for 2 s with both cards face up. Taps stay locked because selectedCount is 2.
     * Then either the pair is turned back and the board unlocked, or, with no chances left, the
     * game ends.
     */
    private void showWrongFeedback(){
        tChances2.setVisibility(View.VISIBLE);
        Handler dHandler = new Handler();
        dHandler.postDelayed(new Runnable() {
            public void run() {
                tChances2.setVisibility(View.INVISIBLE);
                if(chances > 0){
                    resetPair(false);
                    selectedCount = 0;
                    adapter.notifyDataSetChanged();
                } else{
                    finishGame();
                }
            }
        }, 2000);

    }

    /**
     * Turns the pair count into a percentage (10 pairs gives 100). A positive score is merged into
     * the stored list by setNo, and then the whole list is totalled into cups. Any saved score
     * counts toward cups, even when this round scored 0.
     */
    private void finishGame(){
        score*=10;
        if(score > 0){
            String pScore = prefs.getString(scoreKey, "0");
            pScore = LanguageHelper.updateHighScores(pScore, score, setNo);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(scoreKey, pScore);
            editor.commit();
        }

        String pScore = prefs.getString(scoreKey, "0");
        // Scores are stored as one comma-separated string; an entry that is not a number counts as
        // 0.
        String[] scores = pScore.split(",");
        int grandTotal = 0;
        for(int i = 0; i < scores.length; i++){
            // This score is a local that hides the field, so the summing leaves the final score
            // untouched.
            int score = 0;
            try {
                score = Integer.parseInt(scores[i]);
            } catch(NumberFormatException e){
                score = 0;
            }
            grandTotal += score;
        }
        // Every 50 points over all sets earn a cup; for example "80,100,0" totals 180, which gives
        // 3 cups.
        cups = grandTotal / 50;

        finished = true;
        // The result dialog then opens from the ad's close listener, or directly if no ad is
        // ready.
        if(premiumStatus.equals("no") && setNo > 1 && !adShown){
            showInterstitial();
        } else{
            showResultDialog();
        }
    }

    /**
     * Waits 600 ms, plays the win or defeat clip and shows the final percentage, cup and cup
     * count. The dialog cannot be cancelled, so menu and replay are the only ways on.
     */
    private void showResultDialog(){
        cupDrawable = LanguageHelper.getCupDrawable(score);
        Handler dHandler = new Handler();
        dHandler.postDelayed(new Runnable() {
            public void run() {
                // No result dialog once the user has left the game.
                if (isFinishing()) return;
                if(soundPool != null) {
                    // 50 is the pass mark here: below it the defeat clip and the sad image are
                    // used.
                    if(score < 50){
                        if(soundDefeat != 0){
                            soundPool.play(soundDefeat, 1, 1, 0, 0, 1f);
                        }
                    }else{
                        if(soundWin != 0){
                            soundPool.play(soundWin, 1, 1, 0, 0, 1f);
                        }
                    }
                }
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.d_mquiz2, null);
                ImageView iBunny = (ImageView) dialogLayout.findViewById(R.id.iBunny);
                TextView tCup = (TextView) dialogLayout.findViewById(R.id.tCup);
                TextView tScore = (TextView) dialogLayout.findViewById(R.id.tScore);
                ImageView bMenu = (ImageView) dialogLayout.findViewById(R.id.bMenu);
                ImageView bReplay = (ImageView) dialogLayout.findViewById(R.id.bReplay);
                bReplay.setImageResource(R.drawable.mi_replay);
                bMenu.requestLayout();
                bMenu.getLayoutParams().height = cellSize;
                bMenu.getLayoutParams().width = cellSize;
                bReplay.requestLayout();
                bReplay.getLayoutParams().height = cellSize;
                bReplay.getLayoutParams().width = cellSize;
                if(!largeLayout){
                    tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                }else{
                    tScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
                }
                if(score > 49){
                    iBunny.setImageResource(R.drawable.i_bunnysml);
                }else{
                    iBunny.setImageResource(R.drawable.i_bunnysad);
                }
                tScore.setText(score + "%" + "\n" + levelLabel + " "
                        + String.valueOf(cups));
                tCup.setBackgroundResource(cupDrawable);

                bMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resultDialog.dismiss();
                        // Calls the superclass directly to leave the screen without this class's
                        // exit confirmation.
                        MatchQuiz.super.onBackPressed();
                        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                    }
                });
                bReplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resultDialog.dismiss();
                        restart();
                    }
                });

                resultDialog = new android.support.v7.app.AlertDialog.Builder(MatchQuiz.this).create();
                resultDialog.setCancelable(false);
                resultDialog.setView(dialogLayout);
                resultDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                resultDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                resultDialog.show();
            }
        }, 600);
    }

    /**
     * Starts a new round in the same activity. finished is cleared so back presses ask for
     * confirmation again, and adShown is kept.
     */
    private void restart(){
        finished = false;
        loadData();
        setupView();
        updateScoreText();
    }

    InterstitialAd interstitialAd;
    /**
     * Creates the interstitial and starts loading it. The ad unit id is the "ca-app-pub-" prefix
     * plus a live or test unit from resources, chosen by the dev_mode string.
     */
    private void loadInterstitial(){
        interstitialAd = new InterstitialAd(this);
        if(getString(R.string.dev_mode).equals("no")) {
            interstitialAd.setAdUnitId("ca-app-pub-"
                    + getString(R.string.inter_mquiz));
        } else{
            interstitialAd.setAdUnitId("ca-app-pub-"
                    + getString(R.string.inter_test));
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                showResultDialog();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private boolean adShown;
    /**
     * Needs the ad made in loadData under the same premium, set and adShown conditions that
     * finishGame checks. An ad that has not finished loading is skipped without waiting.
     */
    private void showInterstitial() {
        adShown = true;
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else{
            showResultDialog();
        }
    }

    @Override
    public void onBackPressed(){
        if(canExit){
            super.onBackPressed();
        } else if(!finished){
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.d_goback, null);
            ImageView byes = (ImageView) dialogLayout.findViewById(R.id.byes);
            ImageView bno = (ImageView) dialogLayout.findViewById(R.id.bno);

            byes.requestLayout();
            byes.getLayoutParams().height = cellSize;
            byes.getLayoutParams().width = cellSize;
            bno.requestLayout();
            bno.getLayoutParams().height = cellSize;
            bno.getLayoutParams().width = cellSize;

            exitDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
            // Unlike the other dialogs this one can be cancelled, so tapping outside or pressing
            // back closes it like "no".
            exitDialog.setCancelable(true);
            exitDialog.setView(dialogLayout);
            exitDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            exitDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            exitDialog.show();

            byes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    MatchQuiz.super.onBackPressed();
                    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });

            bno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(exitDialog != null && exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setupView calls setContentView, which is why
        // it comes before loadData and setupView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadData();
        setupView();
        updateScoreText();
        // Only the first sets, 0 to 2, open with the instructions dialog.
        if(setNo < 3) {
            showInstructions();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if(!boardCards.get(pos).get("bkd").equals("0")) {
            if (selectedCount == 1 && pos == firstIndex) {
                //do nothing
            } else if (selectedCount < 2) {
                HashMap<String, String> tmp = tiles.get(pos);
                // The face from tiles replaces the back in boardCards; the back is recovered later
                // from backCards.
                boardCards.set(pos, tmp);
                adapter.notifyDataSetChanged();

                if (selectedCount == 0) {
                    firstPos = Integer.parseInt(tmp.get("pos"));
                    firstIndex = pos;
                } else {
                    secondPos = Integer.parseInt(tmp.get("pos"));
                    secondIndex = pos;
                    checkMatch();
                }
                selectedCount++;
            }
        }
    }

    @Override
    protected void onPause() {
        // The pool is released on every pause and rebuilt in onResume. Open dialogs are dismissed
        // so none stays attached to the window, except the match and result dialogs: they are the
        // only way on, so they stay until onDestroy.
        if(soundPool != null){
            soundPool.release();
        }
        if (instructionDialog != null && instructionDialog.isShowing()) {
            instructionDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * The match and result dialogs are dismissed here, as onPause leaves them open.
     */
    @Override
    protected void onDestroy() {
        if (wordDialog != null && wordDialog.isShowing()) {
            wordDialog.dismiss();
        }
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkInt = android.os.Build.VERSION.SDK_INT;
        if(sdkInt < 21){
            initSoundsLegacy();
        } else {
            initSoundsModern();
        }
    }


}
