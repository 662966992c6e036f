/*
 * Shows a numbered, filterable list of vocabulary words, shows the picked word's translations,
 * plays or speaks it, and saves it to favorites. onCreate loads the rows through QuizLoader into
 * wordRows and builds matching "n)  word" strings in displayItems; an ArrayAdapter filter then
 * narrows the list as the user types. onItemClick reads the number prefix back from the tapped row
 * to find its wordRows entry. It fills the shared word fields and queues a raw sound in the
 * SoundPool, and onClick later plays that sound, speaks the word, or stores the fields with
 * FavoritesDb. onResume builds the TextToSpeech engine (de, fr and it only) and a new SoundPool,
 * and onPause releases them, so audio works only between those two calls.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Searching for words in a filterable list
 */

@SuppressWarnings({"MissingPermission", "WeakerAccess", "SameParameterValue"})
public class SearchWord extends android.support.v7.app.AppCompatActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    // Rebuilt in every onResume, then released and set to null in onPause; it allows one stream,
    // so a new play cuts off the one before.
    private SoundPool soundPool;
    private TextView wordView;
    private EditText searchField;
    private ImageView listenButton;
    private ImageView deleteButton;
    private ImageView favoriteButton;
    private TextToSpeech tts;
    private ArrayAdapter<String> resultAdapter;
    // Set in initVolumeControl; the seek bar writes straight to the music stream volume through
    // this manager.
    private AudioManager audioManager = null;
    private SeekBar volumeBar = null;

    SharedPreferences prefs;
    private String appLanguage;
    private String userLanguage;
    private String searchTitle;
    private String premiumStatus;
    private String ttsWord;
    private String ttsCountry;
    private String englishWord;
    private String translatedWord;
    private String secondaryWord;
    private String phonetic;
    private String soundFile;
    private String userLangWord;
    private String usesPhonetics;
    private boolean largeLayout;
    // Cleared just before each load request in onItemClick and set again by the load-complete
    // listener; onClick plays a sample only while this is true.
    private boolean soundLoaded;
    // One map per word, read with keys such as "en", the app and user language codes, "sf" for the
    // sound name and "ph"; entry x backs display entry x.
    private ArrayList<HashMap<String, String>> wordRows;
    // Each entry is "n)  word", where n is the 1-based index into wordRows; filtering hides
    // entries but never renumbers them.
    private ArrayList<String> displayItems;
    private int buttonSize;
    // Sample id returned by SoundPool.load; onClick treats 0 as no usable sample and shows a
    // contact message instead of playing.
    private int soundId;
    // Set in onResume and used to pick between the pre-21 and API 21 forms of the TextToSpeech and
    // SoundPool calls.
    private int sdkVersion;

    //the somewhat-divided versions are for backwards compatibility
    private void speakText(String text) {
        // QUEUE_FLUSH drops any utterance still playing, so repeated taps restart the word instead
        // of queuing it; this three-argument form serves devices below API 21.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    @TargetApi(21)
    private void speakTextV21(String text) {
        // Same flush behaviour, using the API 21 signature with no parameter bundle and no
        // utterance id.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    //set up words, then Toolbar and other views
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before initViews calls setContentView, and
        // loadWords has to run first because initViews builds the adapter from displayItems.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadWords();
        initViews();
    }

    //load words based on selected language
    private void loadWords() {
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        //get user's language and layout size
        userLanguage = prefs.getString(getString(R.string.sp_keylang), "en" );
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        searchTitle = prefs.getString(getString(R.string.i_title_search), "DalviVel");
        // The index from LanguageHelper selects the "_1" or "_2" tables below, and for Chinese a
        // value of 1 also shifts the table index.
        int column = LanguageHelper.getLanguageIndex(userLanguage);
        //get premium status
        premiumStatus = getString(R.string.is_premium);
        if (premiumStatus.equals("no")) {
            premiumStatus = prefs.getString(getString(R.string.i_premium), "no");
        }
        //get app language
        appLanguage = getString(R.string.app_language);
        usesPhonetics = getString(R.string.uses_phonetics);

        //get table for proper words
        int table;
        // Japanese passes 3 as the first argument and every other language passes 2; both get the
        // same language, phonetics and column inputs.
        if (appLanguage.equals("ja")) {
            table = LanguageHelper.getExtraAttributeIndex(3, appLanguage, userLanguage, usesPhonetics, column);
        } else {
            table = LanguageHelper.getExtraAttributeIndex(2, appLanguage, userLanguage, usesPhonetics, column);
        }
        if (appLanguage.equals("chs") && column == 1) {
            table ++;
        }
        //all words table in String array and create HashMap
        String[] wordTables;
        // The two table sets differ only in their suffix, which follows the column index.
        if (column == 1) {
            wordTables = new String[]{"zgre_1", "zint_1", "znum_1", "ztra_1", "zsho_1",
                    "zadj_1", "zani_1", "zani_1", "zcou_1", "zfoo_1", "zeme_1", "zdir_1"};
        } else {
            wordTables = new String[]{"zgre_2", "zint_2", "znum_2", "ztra_2", "zsho_2",
                    "zadj_2", "zani_2", "zani_2", "zcou_2", "zfoo_2", "zeme_2", "zdir_2"};
        }
        //run query
        wordRows = QuizLoader.loadWordRows(this, table, wordTables);
        //set up arraylist
        displayItems = new ArrayList<>();
        //add words to arraylist with index
        for (int x = 0; x < wordRows.size(); x++) {
            // Row x is shown as number x+1, so row 0 with the user-language word "hello" becomes
            // "1)  hello".
            displayItems.add(String.valueOf(x + 1) + ")  " + wordRows.get(x).get(userLanguage));
        }
    }

    //initialize views and set properties
    private void initViews() {
        //get screen width and set size of edittext view
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Integer math multiplies before dividing to keep precision: a 1080 px screen gives a 432
        // px search field and 162 px square buttons.
        int edittextWidth = screenWidth*4/10;
        buttonSize = screenWidth*15/100;
        setContentView(R.layout.list_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(searchTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchField = findViewById(R.id.eSearch);
        deleteButton = findViewById(R.id.bDelete);
        listenButton = findViewById(R.id.bListen);
        favoriteButton = findViewById(R.id.bFavorite);
        ListView words = findViewById(R.id.listView1);
        wordView = findViewById(R.id.tWord);
        // Scaled pixels, so the size follows the user's font setting.
        if (!largeLayout) {wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        } else {wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);}
        wordView.setVisibility(View.INVISIBLE);
        //set up icon sizes
        searchField.requestLayout();
        searchField.getLayoutParams().height = buttonSize;
        searchField.getLayoutParams().width = edittextWidth;
        deleteButton.requestLayout();
        deleteButton.getLayoutParams().height = buttonSize;
        deleteButton.getLayoutParams().width = buttonSize;
        favoriteButton.requestLayout();
        favoriteButton.getLayoutParams().height = buttonSize;
        favoriteButton.getLayoutParams().width = buttonSize;
        listenButton.requestLayout();
        listenButton.getLayoutParams().height = buttonSize;
        listenButton.getLayoutParams().width = buttonSize;
        //set initial properties
        wordView.setVisibility(View.GONE);
        // Listen and favorite stay off until a row is picked, so onClick never reaches them with
        // the word fields still unset.
        listenButton.setEnabled(false);
        favoriteButton.setEnabled(false);
        //listeners
        deleteButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        //load all words into a ListView and use filter
        resultAdapter = new ArrayAdapter<>(this, R.layout.row_search, displayItems);
        words.setAdapter(resultAdapter);
        words.setOnItemClickListener(this);
        searchField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {}
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Filtering runs on each keystroke and reorders positions, which is why
                // onItemClick maps a row back through its number prefix and not through the list
                // position.
                resultAdapter.getFilter().filter(s);
            }
        });
    }

    //initialize sound pool
    private void initLegacySoundPool() {
        //noinspection deprecation
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // action for when sound file is loaded
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                // Runs for any load status and marks the sample ready by enabling the listen
                // button with its active background.
                soundLoaded = true;
                listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
                listenButton.setEnabled(true);
            }
        });
    }

    //initialize sound pool with media attributes for API 21 and up
    @TargetApi(21)
    private void initSoundPoolV21() {
        // Media usage with speech content type; the single-stream limit matches the legacy
        // constructor.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(1)
                .build();
        // action for when sound file is loaded
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundLoaded = true;
                listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
                listenButton.setEnabled(true);
            }
        });
    }

    //initialize tts
    private void initTts() {
        // The engine starts asynchronously, and the language, pitch and rate are set only once
        // onInit reports success.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onInit(int status) {
                if(status == TextToSpeech.SUCCESS){
                    //set TTS language and country
                    Locale locale = null;
                    if (appLanguage.equals("fr")) {
                        locale = Locale.FRENCH;
                    } else if (appLanguage.equals("de")) {
                        locale = Locale.GERMAN;
                    } else if (appLanguage.equals("it")) {
                        locale = Locale.ITALIAN;
                    } else {locale = new Locale(appLanguage, ttsCountry);}
                    int result = tts.setLanguage(locale);
                    // When voice data is missing or the language is unsupported, the system
                    // installer screen is opened and no pitch or rate is set.
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Intent intent = new Intent();
                        intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        startActivity(intent);
                    } else {
                        //noinspection deprecation
                        tts.setLanguage(locale);
                        tts.setPitch(1.0f);
                        // A rate of 0.8 speaks at 80% of normal speed; a pitch of 1.0 leaves the
                        // voice unchanged.
                        tts.setSpeechRate(0.8f);
                    }
                }
            }
        });
    }

    //call in onResume
    private void initVolumeControl() {
        // Any exception while wiring the volume bar is swallowed, which leaves the bar unbound
        // without stopping the activity.
        try {
            volumeBar = findViewById(R.id.seekBar);
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            // The bar range follows the stream's own steps, so with a maximum of 15 each of the 16
            // positions from 0 to 15 is one volume step.
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar arg0) {}
                @Override
                public void onStartTrackingTouch(SeekBar arg0) {}
                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    // Flag 0 changes the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            });
        } catch (Exception e) {
            //ignore
        }
    }

    //apply animation when leaving activity
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so that the finishing activity uses these slide
        // animations.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    //handle listen, delete and favorite buttons
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bListen:
                // For de, fr and it, sound names starting with "g_", "i_" or "fr_" are recorded
                // clips in the pool; any other value is handed to TextToSpeech as the text to say.
                if (appLanguage.equals("de") || appLanguage.equals("fr") || appLanguage.equals("it")) {
                    if (ttsWord.substring(0, 2).equals("g_") || ttsWord.substring(0, 2).equals("i_")
                            || ttsWord.substring(0,3).equals("fr_")) {
                        if (soundLoaded) {
                            if (soundId != 0) {
                                // Full volume on both channels, priority 0, no loop and normal
                                // playback rate.
                                soundPool.play(soundId, 1, 1, 0, 0, 1);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.contact_dev),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        //speak word
                        if (sdkVersion < 21) {
                            speakText(ttsWord);
                        } else {
                            speakTextV21(ttsWord);
                        }
                    }
                } else if (soundLoaded) {
                    if (soundId != 0) {
                        soundPool.play(soundId, 1, 1, 0, 0, 1);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.contact_dev),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            //empty fields and hide TextView
            case R.id.bDelete:
                wordView.setText("");
                // Clearing the search field fires the TextWatcher with empty text, so the full
                // list comes back.
                searchField.setText("");
                wordView.setVisibility(View.GONE);
                listenButton.setEnabled(false);
                favoriteButton.setEnabled(false);
                listenButton.setBackgroundResource(R.drawable.xcircle_g3);
                favoriteButton.setBackgroundResource(R.drawable.xcircle_g3);
                break;
            case R.id.bFavorite:
                try {
                    // The database is opened, written once and closed; a SQLiteException is only
                    // printed, and the button below is still turned off.
                    FavoritesDb favoritesDb = new FavoritesDb(this);
                    favoritesDb.open();
                    // Columns that do not apply to the current language get fixed placeholder
                    // strings; only Japanese and Chinese store secondaryWord.
                    if (appLanguage.equals("ja")) {
                        favoritesDb.addFavorite("favorites", "no_id", "no", "no_extra", englishWord,
                                translatedWord, secondaryWord, "applang3", phonetic, userLangWord,
                                "no_image", soundFile);
                    } else if (appLanguage.equals("chs")) {
                        favoritesDb.addFavorite("favorites", "no_id", "no", "no_extra", englishWord,
                                translatedWord, secondaryWord, "no_applang3", phonetic, userLangWord,
                                "no_image", soundFile);
                    } else if (usesPhonetics.equals("no")) {
                        favoritesDb.addFavorite("favorites", "no_id", "no", "no_extra", englishWord,
                                translatedWord, "no_appLang2", "no_applang3", "no_romlang", userLangWord,
                                "no_image", soundFile);
                    } else if (usesPhonetics.equals("yes")) {
                        favoritesDb.addFavorite("favorites", "no_id", "no",  "no_extra", englishWord,
                                translatedWord, "no_appLang2", "no_applang3", phonetic, userLangWord,
                                "no_image", soundFile);
                    }
                    favoritesDb.close();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
                // Turning the button off after a save stops the same word from being added twice
                // until another row is picked.
                favoriteButton.setBackgroundResource(R.drawable.xcircle_g3);
                favoriteButton.setEnabled(false);
                break;
        }

    }

    //on press, show the selected word and prepare its sound
    public void onItemClick(AdapterView<?> a, View view, int position, long id) {
        // Listen is shown in its waiting state and turned off until the new sample has loaded.
        listenButton.setBackgroundResource(R.drawable.xcircle_g_sel_sml);
        listenButton.setEnabled(false);
        wordView.setVisibility(View.VISIBLE);
        TextView tv = view.findViewById(R.id.text1);
        String display = tv.getText().toString();
        String count = ""; //the number in front of the word
        // Collects characters up to the first ')': "12)  dog" gives "12", so realCount is 11.
        for (int x= 0; x < display.length(); x++)
            if (!(display.substring(x, x+1).equals(")"))) {
                count = count + display.substring(x, x + 1);
            } else {
                break;
            }
        // Subtracts one because the shown numbers are 1-based and wordRows is 0-based.
        int realCount = Integer.parseInt(count)-1;
        //get words of the selected row
        englishWord = wordRows.get(realCount).get("en");
        translatedWord = wordRows.get(realCount).get(appLanguage);
        userLangWord = wordRows.get(realCount).get(userLanguage);
        soundFile = wordRows.get(realCount).get("sf");
        //if Japanese
        if (appLanguage.equals("ja")) {
            phonetic = wordRows.get(realCount).get("ph");
            secondaryWord = wordRows.get(realCount).get("ja2");
            // When both scripts match, the form is shown once instead of twice.
            if (translatedWord.equals(secondaryWord)) {
                wordView.setText(userLangWord + "\n" + translatedWord + "\n" + phonetic);
            } else {
                wordView.setText(userLangWord + "\n" + translatedWord + "\n" + secondaryWord
                        + "\n" + phonetic);
            }
        } else if (appLanguage.equals("chs")) {//if Chinese
            phonetic = wordRows.get(realCount).get("ph");
            secondaryWord = wordRows.get(realCount).get("cht");
            if (translatedWord.equals(secondaryWord)) {
                wordView.setText(userLangWord + "\n" + translatedWord + "\n" + phonetic);
            } else {
                wordView.setText(userLangWord + "\n" + translatedWord + "\n" + secondaryWord
                        + "\n" + phonetic);
            }
        } else if (usesPhonetics.equals("no")) {//if non-phonetics
            wordView.setText(userLangWord + "\n" + translatedWord);
        } else {//all other languages
            phonetic = wordRows.get(realCount).get("ph");
            wordView.setText(userLangWord + "\n" + translatedWord + "\n" + phonetic);
        }
        //load sound file and prepare for playing
        if (appLanguage.equals("de") || appLanguage.equals("fr") || appLanguage.equals("it")) {
            ttsWord = wordRows.get(realCount).get("sf");
            if (ttsWord.substring(0, 2).equals("g_") || ttsWord.substring(0, 2).equals("i_")
                    || ttsWord.substring(0, 3).equals("fr_")) {
                // getIdentifier returns 0 when no raw resource has that name; then nothing loads,
                // and soundLoaded and soundId keep their earlier values.
                int soundResId = getResources().getIdentifier(soundFile, "raw", getPackageName());
                if (soundResId != 0) {
                    soundLoaded = false;
                    // Priority 1 is passed with the resource id just looked up; the returned id
                    // becomes the sample that onClick plays.
                    soundId = soundPool.load(this, getResources().getIdentifier(soundFile, "raw",
                            getPackageName()), 1);
                }
            }
        } else {
            int soundResId = getResources().getIdentifier(soundFile, "raw", getPackageName());
            if (soundResId != 0) {
                soundLoaded = false;
                soundId = soundPool.load(this, getResources().getIdentifier(soundFile, "raw",
                        getPackageName()), 1);
            }
        }
        if (appLanguage.equals("de") || appLanguage.equals("fr") || appLanguage.equals("it")) {
            listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
            listenButton.setEnabled(true);
        }
        favoriteButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
        favoriteButton.setEnabled(true);
    }

    //inflate menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    //check for selected option
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //set up tts, sound pool and volume control
    @Override
    protected void onResume() {
        super.onResume();
        sdkVersion = Build.VERSION.SDK_INT;
        // TTS is created only for these three languages, which matches the shutdown condition in
        // onPause.
        if (appLanguage.equals("de") || appLanguage.equals("fr") || appLanguage.equals("it")) {
            ttsCountry = getString(R.string.sp_keytts);
            initTts();
        }
        // Devices below API 21 get the deprecated constructor; newer ones get the builder with
        // audio attributes.
        if (sdkVersion < 21) {
            initLegacySoundPool();
        } else {
            initSoundPoolV21();
        }
        // While this screen is in front, the hardware volume keys adjust the music stream used for
        // playback.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initVolumeControl();
    }

    @Override
    protected void onPause() {
        // TTS is stopped and shut down, and the pool released and set to null, so no audio
        // resources are held while paused; onResume rebuilds both.
        if (appLanguage.equals("de") || appLanguage.equals("fr") || appLanguage.equals("it")) {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

}
