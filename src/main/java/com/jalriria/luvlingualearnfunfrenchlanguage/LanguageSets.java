/*
 * Shows one set of ten phrases from an XML resource as an expandable list. Each group is headed by
 * the phrase in the user's chosen language and opens onto the target-language text, with an
 * optional phonetic line and second-script line. onCreate reads preferences and intent extras,
 * works out which extra attribute column to read and parses the entries; only when some were found
 * does it mark favorites, build the group maps and create the views, and otherwise it leaves at
 * once. onResume prepares either a SoundPool of recorded clips or a TextToSpeech engine and
 * onPause releases it, so playback works only between those two calls. Opening or tapping a group
 * plays its sound and sets a learned flag, the star on a child row adds or removes the phrase in a
 * favorites database, and on leaving ten points per learned phrase are merged into a stored
 * high-score string.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteException;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Also hosts the three inner adapters, which read this activity's favoriteFlags and largeLayout
 * and call its playback and favorite methods directly, so they only work inside this activity
 * instance.
 */
public class LanguageSets extends android.support.v7.app.AppCompatActivity {

    ExpandableListView listView;
    ExpandableListAdapter adapter;
    List<String> groupNames;
    /**
     * Keyed by group name, that is the phrase text in langKey; each value is a one-element list
     * holding the target text, phonetic text or second-script text. phonetics and extraTexts stay
     * null for languages whose branch in buildGroups does not fill them.
     */
    HashMap <String, List<String>> translations, phonetics, extraTexts;
    SharedPreferences prefs;
    private AdView adView;
    private AudioManager audioManager = null;

    /**
     * One map per matching XML element, keyed by attribute name ("en", the app language, "ph",
     * "sf", the extra column's name). Its order fixes the group positions that every other list
     * and array here is indexed by.
     */
    private ArrayList<HashMap<String,String>> entries;
    /**
     * Target-language text of each entry, in the same order as entries; it is the key matched
     * against stored favorites and used to delete them.
     */
    private ArrayList<String> targetTexts;
    /**
     * "0" or "1" per group, rebuilt in readPreferences on each onCreate; markLearned sums the
     * first ten, so a phrase counts once however often it is played.
     */
    private ArrayList<String> scoreFlags;
    /**
     * "0" or "1" per group telling the adapters which star icon to draw; first filled by
     * loadFavorites, then toggled by the child-row star.
     */
    private ArrayList<String> favoriteFlags;
    private ArrayList<FavoriteEntry> favoriteRows;

    private SoundPool soundPool;
    /**
     * Turns false only when loadEntries finds at least one entry; lifecycle methods check it
     * because the views, ad and audio objects are set up only in that case.
     */
    private boolean noEntries = true;
    /**
     * Set number from the intent; for de, fr and it, numbers below 21 use recorded clips and 21
     * and above use text-to-speech.
     */
    private int setNo = 0;
    /**
     * soundsLoaded counts finished SoundPool loads, scoreTotal is ten times the learned count, and
     * extraColumn is the attribute index passed to readEntries.
     */
    private int sdkVersion, soundsLoaded, scoreTotal, soundCount = 10, langIndex = 1, extraColumn;
    /**
     * Sample id per group position; 0 means no clip was loaded there, which playEntrySound reports
     * with a toast.
     */
    private int[] soundIds = new int[soundCount];
    private SeekBar volumeBar = null;
    private boolean soundsReady, largeLayout, romanizationOn;
    private TextToSpeech tts;
    private String appLanguage, usesPhonetics, usesVoice, country, title, prefKey;
    /**
     * Fallback set used when the activity starts without extras.
     */
    private String langKey = "en", setName = "greetings1", xmlFile = "zgre_1";

    /**
     * Ten "0" strings, the starting value of scoreFlags and favoriteFlags.
     */
    String [] zeroFlags = {"0","0","0","0","0","0","0","0","0","0"};

    /**
     * Walks every event of the named XML resource. For each start tag whose name equals setName it
     * stores attributes 0 to 4 plus the attribute at extraNo in a new map keyed by attribute name,
     * and it skips all other tags. If extraNo is between 0 and 4, the extra put just rewrites one
     * of the first five keys. A parse or I/O error ends the walk and returns the entries read so
     * far, and the finally block closes the parser on both the normal and the error path.
     */
    private ArrayList<HashMap<String,String>> readEntries(String xmlFile, String setName, int extraNo){

        ArrayList<HashMap<String,String>> setData = null;

        // The resource id is looked up by name at run time, so xmlFile must name a file under
        // res/xml.
        XmlResourceParser xmlRes = getResources().getXml(getResources().getIdentifier(xmlFile, "xml", getPackageName()));

        int eventType;
        try {

            setData  = new ArrayList<HashMap<String,String>>();
            eventType = xmlRes.getEventType();

            // Each branch advances the parser exactly once per pass, so every event is visited
            // once until END_DOCUMENT.
            while(eventType!= XmlPullParser.END_DOCUMENT){

                if(eventType!= XmlPullParser.START_TAG) {
                    eventType=xmlRes.next();
                }

                else if(xmlRes.getName().equals(setName)) {

                    HashMap<String, String> entry = new HashMap<String,String>();

                    // Matching elements are expected to carry at least five attributes; the
                    // attribute names, not their positions, become the map keys.
                    entry.put(xmlRes.getAttributeName(0), xmlRes.getAttributeValue(0));

                    entry.put(xmlRes.getAttributeName(1), xmlRes.getAttributeValue(1));

                    entry.put(xmlRes.getAttributeName(2), xmlRes.getAttributeValue(2));

                    entry.put(xmlRes.getAttributeName(3), xmlRes.getAttributeValue(3));

                    entry.put(xmlRes.getAttributeName(4), xmlRes.getAttributeValue(4));

                            // adapts number of languages
                    entry.put(xmlRes.getAttributeName(extraNo), xmlRes.getAttributeValue(extraNo));

                    setData.add(entry);

                    eventType=xmlRes.next();

                } else {

                    eventType=xmlRes.next();
                }
            }

        } catch (IOException | XmlPullParserException e) {
            return setData;
        } finally {
            xmlRes.close();
        }
        return setData;
    }

    /**
     * Pre-Lollipop form of speak. QUEUE_FLUSH drops anything still queued, so a new phrase cuts
     * off the previous one.
     */
    private void speak(String text){

        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Chooses the playback path from the app language and set number. For de, fr and it, sets 0 to
     * 20 play the recorded clip, and later sets read the entry's "sf" value aloud through TTS,
     * using the API 21 form of speak when available. For every other language a clip is played if
     * the pool exists. If the pool is null, either released in onPause or not yet created, the
     * activity closes through the superclass back handling, which skips this class's saveScore.
     */
    private void playEntrySound(int position) {

        if (appLanguage.equals("de") || appLanguage.equals("fr") || appLanguage.equals("it")) {

                                // sets 0-20 use recorded sounds.
            if (setNo < 21) {

                if (soundIds[position] != 0) {

                    // Arguments are the sample id, left and right volume 1, priority 0, no loop
                    // and normal rate 1.
                    soundPool.play(soundIds[position],1,1,0,0,1);

                } else {

                    Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
                }
            } else {

                // The "sf" attribute text itself is the string spoken.
                String targetStr = entries.get(position).get("sf");

                // TTS is playing
                if (sdkVersion < 21) {

                    speak(targetStr);
                } else {

                    speakUtterance(targetStr);
                }
            }

        } else {

            if (soundPool != null) {

                if (soundIds[position] != 0) {

                    soundPool.play(soundIds[position],1,1,0,0,1);

                } else {

                    Toast.makeText(getApplicationContext(),  getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
                }

            } else {

                super.onBackPressed();
                overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
            }
        }
    }

    /**
     * The four-argument speak exists from API 21; playEntrySound calls this only when sdkVersion
     * is at least 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speakUtterance(String text){

        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    /**
     * Marks one group learned and recomputes the score from scratch rather than adding to it, so
     * replaying a learned phrase changes nothing. Example: flags set at positions 0, 2 and 5 give
     * learnedCount 3 and scoreTotal 30; all ten give 100. Only indices 0 to 9 are summed, so
     * scoreFlags must hold at least ten items.
     */
    private void markLearned (int position){

        scoreFlags.set(position, "1");

        int learnedCount = 0;

        for (int k = 0; k < 10; k++) {

            learnedCount += Integer.parseInt(scoreFlags.get(k));
        }

        scoreTotal = learnedCount*10;
    }

    /**
     * Writes one favorites row holding the English text, the target text, the text in the user's
     * language (langKey) and the sound name "sf", and fills the unused columns with fixed literal
     * strings. ja also stores "ja2" and "ph", chs stores "cht" and "ph", and other languages store
     * "ph" only when usesPhonetics is "yes". If usesPhonetics is neither "yes" nor "no", no row is
     * added. SQLite errors are printed and not passed on, so the caller still flips the flag.
     */
    private void addFavorite(int position){

        String english = entries.get(position).get("en");
        String targetLang = entries.get(position).get(appLanguage);
        String xtraLang = entries.get(position).get(langKey);

        try {

            FavoritesDb favorites = new FavoritesDb(this);

            favorites.open();

            if (appLanguage.equals("ja")) {

                favorites.addFavorite("favorites", "no_id", "no", "no_extra", english, targetLang, entries.get(position).get("ja2"), "applang3", entries.get(position).get("ph"), xtraLang, "no_image", entries.get(position).get("sf"));
            } else if (appLanguage.equals("chs")) {

                favorites.addFavorite("favorites", "no_id", "no", "no_extra", english, targetLang, entries.get(position).get("cht"), "no_applang3", entries.get(position).get("ph"), xtraLang, "no_image", entries.get(position).get("sf"));
            } else {

                if (usesPhonetics.equals("no")) {

                    favorites.addFavorite("favorites", "no_id", "no", "no_extra", english, targetLang, "no_appLang2","no_applang3","no_romlang", xtraLang, "no_image", entries.get(position).get("sf"));
                } else if (usesPhonetics.equals("yes")) {

                    favorites.addFavorite("favorites", "no_id", "no", "no_extra", english, targetLang, "no_appLang2","no_applang3",entries.get(position).get("ph"), xtraLang, "no_image", entries.get(position).get("sf"));
                }
            }
            favorites.close();

        } catch (SQLiteException e) {

            e.printStackTrace();
        }
    }

    /**
     * Only the table name and the phrase's target text are passed, the same key loadFavorites
     * matches on; no set identity takes part in the match.
     */
    private void removeFavorite(int position){

        try {

            FavoritesDb favorites = new FavoritesDb(this);

            favorites.open();

            favorites.removeFavorite("favorites", targetTexts.get(position));

            favorites.close();

        } catch (SQLiteException e) {

            e.printStackTrace();
        }
    }

    /**
     * Must run first in onCreate, because it fills langKey, langIndex, appLanguage and
     * usesPhonetics, which loadExtraColumn and loadEntries read. Language-wide settings come from
     * string resources and per-user ones from the "prefs_string" preferences file.
     */
    private void readPreferences() {

        prefKey = getString(R.string.sp_keyls);
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        langKey = prefs.getString(getString(R.string.sp_keylang), "en");
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        title = prefs.getString(getString(R.string.i_title), "DalviVel");

        langIndex = LanguageHelper.getLanguageIndex(langKey);
        appLanguage = getString(R.string.app_language);
        usesPhonetics = getString(R.string.uses_phonetics);
        usesVoice = getString(R.string.uses_voice);

        // romanizationOn is read only for languages marked as using phonetics; otherwise it keeps
        // its false default.
        if (usesPhonetics.equals("yes")) {

            romanizationOn = prefs.getBoolean(getString(R.string.sp_keyro), false);
        }

        Bundle extras = getIntent().getExtras();

        // With extras, langKey keeps the preference value; without them, langKey and langIndex are
        // forced back to "en" and 1 along with the default set.
        if (extras != null) {

            xmlFile = extras.getString("XML_FILE");
            setName = extras.getString("SET_NAME");
            setNo = extras.getInt("SET_NO");
        } else {

            xmlFile = "zgre_1";
            setName = "greetings1";
            langKey = "en";
            langIndex = 1;
            setNo = 0;
        }

// Copy into a new list so the shared zero array stays unchanged.
            scoreFlags = new ArrayList<String>(Arrays.asList(zeroFlags));
        }

    /**
     * Computes which attribute position readEntries copies besides the first five. For example, if
     * the helper returned 6 for chs with langIndex 1, extraColumn would become 7.
     */
    private void loadExtraColumn() {

        extraColumn = 0;

      // The first argument is 3 for ja and 2 otherwise. For chs with langIndex 1 the index moves
      // one further.
      if (appLanguage.equals("ja")) {

          extraColumn = LanguageHelper.getExtraAttributeIndex(3, appLanguage, langKey, usesPhonetics, langIndex);
      } else {

              extraColumn = LanguageHelper.getExtraAttributeIndex(2, appLanguage, langKey, usesPhonetics, langIndex);
       }

       if (appLanguage.equals("chs") && langIndex == 1) {

           extraColumn += 1;
       }
    }

    /**
     * The set name is normalized before tags are matched, so "Greetings 1" becomes "greetings1".
     * noEntries turns false only on a non-null, non-empty result, and targetTexts is then filled
     * in entry order from the app-language attribute.
     */
    private void loadEntries() {

        entries = new ArrayList<HashMap<String, String>>();

        entries = readEntries(xmlFile, setName.replace(" ", "").toLowerCase(), extraColumn);

        targetTexts = new ArrayList<String>();

        if (entries != null && entries.size() > 0) {

            noEntries = false;
            for (int i = 0; i < entries.size(); i++) {

                targetTexts.add(entries.get(i).get(appLanguage));
            }
        }
    }

    /**
     * Lights a group's star when any stored row's target text equals the group's target text, so a
     * phrase saved from another set with identical text also shows as a favorite here. Only the
     * first ten target texts are read, so the set needs at least ten entries. On an SQLite error
     * the flags stay all "0".
     */
    private void loadFavorites() {

        favoriteFlags = new ArrayList<String>(Arrays.asList(zeroFlags));
        favoriteRows = new ArrayList<FavoriteEntry>();

        try {

            FavoritesDb favorites = new FavoritesDb(this);

            favorites.open();

            favoriteRows = favorites.getAllFavorites();

            favorites.close();

            if ((favoriteRows != null) && (favoriteRows.size() > 0)) {

                for(int i = 0; i < 10; i++) {

                    String favTarget = targetTexts.get(i);

                    for (int j = 0; j < favoriteRows.size(); j++) {

                        // Rows without a target text never match.
                        if (favoriteRows.get(j).getTargetText() != null) {

                            if (favTarget.equals(favoriteRows.get(j).getTargetText())) {

                                favoriteFlags.set(i, "1");
                                // One match is enough; break stops scanning the remaining rows for
                                // this group.
                                break;
                            }

                        }
                    }
                }
            }
        } catch (SQLiteException e) {
        }
    }

    // fill groups for hash maps
    private void buildGroups() {

        // Group names are the langKey texts of the first ten entries, so every set shows as
        // exactly ten groups and any entry after the tenth is not shown. Because the maps below
        // are keyed by these names, two entries with the same user-language text share one map
        // slot, and both groups show whichever was put last.
        groupNames = new ArrayList<String>();

        for(int i = 0; i < 10 ; i++) {

            groupNames.add(entries.get(i).get(langKey));
        }

        translations = new HashMap<String, List<String>>();

        // There are four layouts. ja fills translations, "ph" phonetics and "ja2" second-script
        // text; chs does the same with "chs" and "cht"; languages without phonetics fill
        // translations only and leave phonetics null; the rest fill translations and phonetics.
        // The adapter chosen in setupViews reads exactly these maps, so the two choices must stay
        // in step.
        if (appLanguage.equals("ja")) {

            phonetics = new HashMap<String,List<String>>();
            extraTexts = new HashMap<String,List<String>>();

            for (int j = 0; j < 10 ; j++){

                List<String> entry = new ArrayList<String>();
                entry.add(entries.get(j).get(appLanguage));

                List<String> romaji = new ArrayList<String>();
                romaji.add(entries.get(j).get("ph"));

                List<String> applang2 = new ArrayList<String>();
                applang2.add(entries.get(j).get("ja2"));

                translations.put(groupNames.get(j), entry);
                phonetics.put(groupNames.get(j), romaji);
                extraTexts.put(groupNames.get(j), applang2);
            }
        } else if (appLanguage.equals("chs")) {

            phonetics = new HashMap<String,List<String>>();
            extraTexts = new HashMap<String,List<String>>();

            for (int j = 0; j < 10 ; j++){

                List<String> entry = new ArrayList<String>();
                entry.add(entries.get(j).get("chs"));

                List<String> pinyin = new ArrayList<String>();
                pinyin.add(entries.get(j).get("ph"));

                List<String> applang2 = new ArrayList<String>();
                applang2.add(entries.get(j).get("cht"));

                translations.put(groupNames.get(j), entry);
                phonetics.put(groupNames.get(j), pinyin);
                extraTexts.put(groupNames.get(j), applang2);

            }
        } else if (usesPhonetics.equals("no")) {

            for (int j = 0; j < 10 ; j++){

                List<String> entry = new ArrayList<String>();
                entry.add(entries.get(j).get(appLanguage));

                translations.put(groupNames.get(j), entry);
            }
        } else {

            phonetics = new HashMap<String,List<String>>();

            for (int j = 0; j < 10 ; j++){

                List<String> entry = new ArrayList<String>();
                entry.add(entries.get(j).get(appLanguage));

                List<String> romaji = new ArrayList<String>();
                romaji.add(entries.get(j).get("ph"));

                translations.put(groupNames.get(j), entry);

                phonetics.put(groupNames.get(j), romaji);

            }
        }
    }

    /**
     * Needs buildGroups to have run first. It inflates the layout, requests the banner ad and
     * hands the group maps to the adapter that matches the language. Playback objects are not
     * created here; the expand and collapse listeners rely on onResume having created the pool or
     * the TTS engine.
     */
    private void setupViews() {

        setContentView(R.layout.exp_langsets);

        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        setupToolbar();

        listView = (ExpandableListView) findViewById(R.id.lvExp);

        listView.setDivider(null);

        // Dividers are height of items.  0 = no divider between groups
        listView.setDividerHeight(0);

        // ja and chs get rows that can show second script, target and phonetics; the others get
        // one or two lines depending on usesPhonetics.
        if (!appLanguage.equals("ja") && !appLanguage.equals("chs")) {

            if (usesPhonetics.equals("no")) {

                adapter = new PlainSetAdapter(this, groupNames, translations);
            } else {

                adapter = new PhoneticSetAdapter(this, groupNames, translations, phonetics, romanizationOn);
            }
        } else {

            adapter = new FullSetAdapter(this, groupNames, translations, phonetics, extraTexts, romanizationOn);
        }

        listView.setAdapter(adapter);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false keeps the default expand or collapse behavior, which in turn
                // fires the listeners below.
                return false;
            }
        });

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            public void onGroupExpand(int groupPosition) {

                // Plays only once enough loads have finished: the count of completed loads must
                // exceed the position. For example, with 4 loads done, groups 0 to 3 play and
                // group 7 stays silent. Loads may finish in any order, so this checks a count, not
                // this group's clip. On TTS sets loadSounds never runs and soundsReady stays
                // false, so only usesVoice "no" lets expansion play there. The learned mark
                // depends on the same condition.
                if ((soundsReady && groupPosition < soundsLoaded) || usesVoice.equals("no")) {

                    playEntrySound(groupPosition);
                    markLearned(groupPosition);
                }
            }
        });

        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            public void onGroupCollapse(int groupPosition) {

                // Collapsing replays the sound but does not mark the phrase learned.
                if ((soundsReady && groupPosition < soundsLoaded) || usesVoice.equals("no")) {

                    playEntrySound(groupPosition);
                }
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // false leaves the click to default handling; favorites are toggled by the star's
                // own listener instead.
                return false;
            }
        });

    }

    /**
     * Must follow setContentView, because the toolbar view comes from that layout; the title is
     * the stored preference value or its default.
     */
    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Use the toolbar as action bar, with the title and the home button.
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Pre-Lollipop pool with at most one stream on STREAM_MUSIC.
     */
    @SuppressWarnings("deprecation")
    private void initSoundPoolLegacy() {

        soundPool = new SoundPool(1,AudioManager.STREAM_MUSIC,0);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                // Count loaded sounds; playback waits for them.
                onSoundLoaded();
            }
        });
        // Loading starts only after the listener is set, so no completion goes uncounted.
        loadSounds();
    }

    /**
     * Same pool for API 21 and later, built with media usage and speech content type; the listener
     * and loading steps match the legacy path.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSoundPool() {

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(1)
                .build();

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            // Every completion is counted whatever its status, so a failed load still raises
            // soundsLoaded.
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                // Count loaded sounds; playback waits for them.
                onSoundLoaded();
            }
        });
        loadSounds();
    }

    /**
     * Resets the ready count, then loads a clip for each of the first ten entries whose "sf" names
     * an existing raw resource. getIdentifier returns 0 for an unknown name, so such entries get
     * no load and keep their earlier soundIds value. The loop reads entries 0 to 9, so a set is
     * expected to hold ten entries.
     */
    private void loadSounds() {

        // A new pool starts with no clip loaded, so the count of finished loads starts again.
        soundsLoaded = 0;
        soundsReady = false;

        for (int i = 0; i < soundCount; i++) {

            // some sets have no entries
            if (entries.size() > 0) {

                // Lang files might not contain all audio files, so check first.
                if (getResources().getIdentifier(entries.get(i).get("sf"), "raw", getPackageName()) != 0) {

                    // The returned sample id is stored by position for playEntrySound.
                    soundIds[i] = soundPool.load(this, getResources().getIdentifier(entries.get(i).get("sf"), "raw", getPackageName()), 1);
                }
            }
        }
    }

    /**
     * Called from the pool's load listener. soundsReady turns true at the first completion, and
     * soundsLoaded limits which group positions may play on expand.
     */
    private void onSoundLoaded() {

        soundsLoaded += 1;
        soundsReady = true;
    }

    /**
     * The engine starts asynchronously, and onInit picks the locale: fr, de and it use the
     * built-in constants, and any other value builds a Locale from appLanguage and the country
     * resource read in onResume. If voice data is missing or unsupported, the system install
     * screen opens; otherwise speech is set to normal pitch and a rate of 0.8, slower than the
     * normal 1.0.
     */
    private void initTts() {

        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {

            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {

                    Locale locale = null;

                    if (appLanguage.equals("fr")) {

                        locale = Locale.FRENCH;
                    } else if (appLanguage.equals("de")) {

                        locale = Locale.GERMAN;
                    } else if (appLanguage.equals("it")) {

                        locale = Locale.ITALIAN;
                    } else {

                        locale = new Locale(appLanguage, country);
                    }

                    // setLanguage returns a status code; only the two failure codes lead to the
                    // install intent.
                    int ttsLang = tts.setLanguage(locale);

                    if (ttsLang == TextToSpeech.LANG_MISSING_DATA
                            || ttsLang == TextToSpeech.LANG_NOT_SUPPORTED) {

                        Intent installIntent = new Intent();
                        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        startActivity(installIntent);
                    } else {

                        tts.setLanguage(locale);
                        tts.setPitch(1f);
                        tts.setSpeechRate(0.8f);
                    }
                }
            }
        });
    }

    /**
     * Ties the on-screen seek bar to the music stream: its maximum and starting position come from
     * the AudioManager, and each move sets the stream volume with flags 0, so no system volume
     * panel appears. Any exception, such as a layout without the bar, is swallowed and the screen
     * works without it.
     */
    private void setupVolumeBar() {

        try {

            volumeBar = (SeekBar)findViewById(R.id.seekBar);

            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Saves nothing when no phrase was learned. Otherwise LanguageHelper.updateHighScores merges
     * scoreTotal for setNo into the string stored under prefKey ("0" if absent), and commit writes
     * it synchronously before the activity finishes.
     */
    private void saveScore() {
		
        if (scoreTotal > 0) {

            prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

            String newInfo = LanguageHelper.updateHighScores(prefs.getString(prefKey, "0"), scoreTotal, setNo);

            SharedPreferences.Editor prefEdit = prefs.edit();

            prefEdit.putString(prefKey, newInfo);

            prefEdit.commit();
        }
    }

    /**
     * The back key and the toolbar's up arrow both come here, so the score is saved before
     * finishing. When onCreate found no entries, this only finishes the activity with the slide
     * animation.
     */
    public void onBackPressed() {

        if (!noEntries) {

            saveScore();
        }

        super.onBackPressed();

        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    /**
     * The window feature and fullscreen flags are set before setContentView, which runs later in
     * setupViews. sdkVersion picks between the API 21 and older SoundPool and speak variants.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sdkVersion = Build.VERSION.SDK_INT;

        // Order matters: the extra column needs the preferences, the entries need the column,
        // favorites need targetTexts, and the views need the group maps.
        readPreferences();
        loadExtraColumn();
        loadEntries();

        // With no entries, nothing else is built and onBackPressed finishes the activity right
        // away.
        if (!noEntries)
        {
            loadFavorites();
            buildGroups();
            setupViews();

        } else {

            onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main2, menu);

        return true;
    }

    /**
     * The ad view exists only when entries were found, so it is destroyed only then.
     */
    @Override
    public void onDestroy() {

        if (!noEntries) {
            if (adView != null) {
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts like the back key, including the score save.
        switch (item.getItemId()) {

            case android.R.id.home: {

                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Frees audio while the activity is hidden, using the same language and set tests as onResume,
     * so whichever of pool or TTS was created is the one released. The pool is set to null so
     * playEntrySound can tell it is gone.
     */
    @Override
    protected void onPause() {

        if (!noEntries) {

            if (adView != null) {

                adView.pause();
            }

            if (appLanguage.equals("de") || appLanguage.equals("fr") || appLanguage.equals("it")) {
                        // sets 0-20 use recorded sounds
                        if (setNo < 21) {

                            if (soundPool != null) {
                                soundPool.release();
                                soundPool = null;
                            }
                        } else {

                            if (tts != null) {

                                tts.stop();
                                tts.shutdown();
                            }
                        }
                    } else if (soundPool != null) {
                        soundPool.release();
                        soundPool = null;
            }
        }

        super.onPause();
    }

    /**
     * Recreates playback on every resume, because onPause released it. The clip paths pick the
     * builder on API 21 and later, and the TTS path reads the country resource before initTts.
     * setVolumeControlStream makes the hardware volume keys act on the music stream, the same one
     * setupVolumeBar controls.
     */
    @Override
    protected void onResume() {

        super.onResume();

        if (!noEntries) {

            if (adView != null) {

                adView.resume();
            }

            if (appLanguage.equals("de") || appLanguage.equals("fr") || appLanguage.equals("it")) {

                if (setNo < 21) {

                    if (sdkVersion < 21) {

                        initSoundPoolLegacy();

                    } else {

                        initSoundPool();
                    }
                } else {

                    country = getString(R.string.sp_keytts);

                    initTts();
                }

            } else {

                if (sdkVersion < 21) {

                    initSoundPoolLegacy();

                } else {

                    initSoundPool();
                }
            }

            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            setupVolumeBar();
        }
    }

        // Sets without phonetics.
    private class PlainSetAdapter extends BaseExpandableListAdapter {

        /**
         * Adapter for languages without phonetics: each group has one child row with the target
         * text and a favorites star. context is used only to get a LayoutInflater, and the click
         * handlers call straight into the activity and share its flag lists.
         */
        private Context context;
        private List<String> groupNames;
        private HashMap<String, List <String>> translations;

        public PlainSetAdapter(Context context, List<String> groupNames, HashMap<String, List <String>> translations) {

            this.context = context;
            this.groupNames = groupNames;
            this.translations = translations;
        }

        public Object getChild(int groupPosition, int childPosition) {

            // The group's list is looked up by its name, so duplicate group names resolve to the
            // same list.
            return translations.get(groupNames.get(groupPosition)).get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {

            return childPosition;
        }

        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final String translation = (String) getChild(groupPosition, childPosition);

            // Row views are recycled. A view is inflated only when none is offered, and every
            // field and listener is set again on a reused one.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_child2, null);
            }

            TextView textView = (TextView)convertView.findViewById(R.id.tSetName);

            ImageView imageView = (ImageView)convertView.findViewById(R.id.iFavorite);

            // Whether device uses large font.
            if (!largeLayout) {

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

            } else {

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            }

            // DISPLAY TOP CHILD ITEM - LANGUAGE TRANSLATION.
            if(favoriteFlags.get(groupPosition).equals("0")) {

                imageView.setBackgroundResource(R.drawable.icon_favorites_g);

            }else if(favoriteFlags.get(groupPosition).equals("1")) {

                imageView.setBackgroundResource(R.drawable.icon_favorites);
            }

            textView.setText(translation);

            // Toggles the favorite in order: database, then flag, then notifyDataSetChanged, so
            // the list redraws with the other star icon.
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(favoriteFlags.get(groupPosition).equals("0")) {

                        addFavorite(groupPosition);

                        favoriteFlags.set(groupPosition, "1");

                    } else if(favoriteFlags.get(groupPosition).equals("1")) {

                        removeFavorite(groupPosition);

                        favoriteFlags.set(groupPosition, "0");
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public int getChildrenCount(int groupPosition) {

            return translations.get(groupNames.get(groupPosition)).size();
        }

        public Object getGroup(int groupPosition) {

            return groupNames.get(groupPosition);
        }

        public int getGroupCount() {

            return groupNames.size();
        }

        public long getGroupId(int groupPosition) {

            return groupPosition;
        }

            // DISPLAY GROUP PARENT ITEM - USER LANGUAGE.
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            String headerTitle = (String) getGroup(groupPosition);

            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_parent2, null);
            }

            TextView textView = (TextView)convertView.findViewById(R.id.tSetName);

            ImageView imageView = (ImageView)convertView.findViewById(R.id.iSpeaker);

            // Whether device uses large font.
            if (!largeLayout) {

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

            } else {

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            }

            textView.setText(headerTitle);

            // The speaker icon plays and marks learned without the soundsReady check that the
            // expand listener applies.
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    playEntrySound(groupPosition);
                    markLearned(groupPosition);
                }
            });

            return convertView;
        }

        @Override
        public boolean hasStableIds() {

            // false, because the ids are plain positions.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }
    }

    // For Chinese + Japanese.
    private class FullSetAdapter extends BaseExpandableListAdapter {

        /**
         * For ja and chs: a child row can show second script, target text and phonetic line.
         * singleLine receives romanizationOn, and when it is true the phonetic line is left out.
         */
        private Context context;
        private List<String> groupNames;
        private HashMap<String, List <String>> translations, phonetics, extraTexts;
        private boolean singleLine;

        public FullSetAdapter(Context context, List<String> groupNames, HashMap<String, List <String>> translations, HashMap<String, List <String>> phonetics, HashMap<String, List <String>> extraTexts, boolean singleLine) {

            this.context = context;
            this.groupNames = groupNames;
            this.translations = translations;
            this.phonetics = phonetics;
            this.extraTexts = extraTexts;
            this.singleLine = singleLine;
        }

        public Object getChild(int groupPosition, int childPosition) {

            return translations.get(groupNames.get(groupPosition)).get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {

            return childPosition;
        }

        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final String translation = (String) getChild(groupPosition, childPosition);

            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_child2, null);
            }

            TextView textView = (TextView)convertView.findViewById(R.id.tSetName);

            ImageView imageView = (ImageView)convertView.findViewById(R.id.iFavorite);

            // Whether device uses large font.
            if (!largeLayout) {

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

            } else {

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            }

            if(favoriteFlags.get(groupPosition).equals("0")) {

                imageView.setBackgroundResource(R.drawable.icon_favorites_g);

            }else if(favoriteFlags.get(groupPosition).equals("1")) {

                imageView.setBackgroundResource(R.drawable.icon_favorites);
            }

            // Example with second script "B", target "A" and phonetic "p": with singleLine false
            // the row reads B, A, p on three lines, and if the second script also equals "A" it
            // reads A then p. With singleLine true the phonetic line is dropped in both cases.
            if (singleLine) {

                if(translation.equals(extraTexts.get(groupNames.get(groupPosition)).get(childPosition))) {

                    textView.setText(translation);

                } else {

                    textView.setText(extraTexts.get(groupNames.get(groupPosition)).get(childPosition) + "\n" + translation);
                }

            } else {

                if(translation.equals(extraTexts.get(groupNames.get(groupPosition)).get(childPosition))) {

                    textView.setText(translation + "\n" + phonetics.get(groupNames.get(groupPosition)).get(childPosition));

                } else {

                    textView.setText(extraTexts.get(groupNames.get(groupPosition)).get(childPosition) + "\n" + translation + "\n" +
                            phonetics.get(groupNames.get(groupPosition)).get(childPosition));
                }
            }

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(favoriteFlags.get(groupPosition).equals("0")) {

                        addFavorite(groupPosition);

                        favoriteFlags.set(groupPosition, "1");

                    } else if(favoriteFlags.get(groupPosition).equals("1")) {

                        removeFavorite(groupPosition);

                        favoriteFlags.set(groupPosition, "0");
                    }

                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public int getChildrenCount(int groupPosition) {

            return translations.get(groupNames.get(groupPosition)).size();
        }

        public Object getGroup(int groupPosition) {

            return groupNames.get(groupPosition);
        }

        public int getGroupCount() {

            return groupNames.size();
        }

        public long getGroupId(int groupPosition) {

            return groupPosition;
        }

        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            String headerTitle = (String) getGroup(groupPosition);

            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_parent2, null);
            }

            TextView textView = (TextView)convertView.findViewById(R.id.tSetName);

            ImageView imageView = (ImageView)convertView.findViewById(R.id.iSpeaker);

            // Whether device uses large font.
            if (!largeLayout) {

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

            } else {

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            }

            textView.setText(headerTitle);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    playEntrySound(groupPosition);
                    markLearned(groupPosition);
                }
            });

            return convertView;
        }

        @Override
        public boolean hasStableIds() {

            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }
    }

                // For other languages with phonetics.
        private class PhoneticSetAdapter extends BaseExpandableListAdapter {

            /**
             * For phonetic languages other than ja and chs: singleLine (romanizationOn) true shows
             * only the target text, and false adds the phonetic line below it.
             */
            private Context context;
            private List<String> groupNames;
            private HashMap<String, List <String>> translations, phonetics;
            private boolean singleLine;

            public PhoneticSetAdapter(Context context, List<String> groupNames, HashMap<String, List <String>> translations, HashMap<String, List <String>> phonetics, boolean singleLine) {

                this.context = context;
                this.groupNames = groupNames;
                this.translations = translations;
                this.phonetics = phonetics;
                this.singleLine = singleLine;
            }

            public Object getChild(int groupPosition, int childPosition) {

                return translations.get(groupNames.get(groupPosition)).get(childPosition);
            }

            public long getChildId(int groupPosition, int childPosition) {

                return childPosition;
            }

            public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

                final String translation = (String) getChild(groupPosition, childPosition);

                if (convertView == null) {

                    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.row_child2, null);
                }

                TextView textView = (TextView)convertView.findViewById(R.id.tSetName);

                ImageView imageView = (ImageView)convertView.findViewById(R.id.iFavorite);

                // Whether device uses large font.
                if (!largeLayout) {

                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

                } else {

                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                }

                if(favoriteFlags.get(groupPosition).equals("0")) {

                    imageView.setBackgroundResource(R.drawable.icon_favorites_g);

                }else if(favoriteFlags.get(groupPosition).equals("1")) {

                    imageView.setBackgroundResource(R.drawable.icon_favorites);
                }

                // The else-if test is the exact opposite of this one, so one of the two branches
                // always runs.
                if (singleLine) {

                    textView.setText(translation);

                } else if (!singleLine) {

                    textView.setText(translation + "\n" + phonetics.get(groupNames.get(groupPosition)).get(childPosition));
                }

                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (favoriteFlags.get(groupPosition).equals("0")) {

                            addFavorite(groupPosition);

                            favoriteFlags.set(groupPosition, "1");

                        } else if (favoriteFlags.get(groupPosition).equals("1")) {

                            removeFavorite(groupPosition);

                            favoriteFlags.set(groupPosition, "0");
                        }
                        notifyDataSetChanged();
                    }
                });

                return convertView;
            }

            public int getChildrenCount(int groupPosition) {

                return translations.get(groupNames.get(groupPosition)).size();
            }

            public Object getGroup(int groupPosition) {

                return groupNames.get(groupPosition);
            }

            public int getGroupCount() {

                return groupNames.size();
            }

            public long getGroupId(int groupPosition) {

                return groupPosition;
            }

            public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

                String headerTitle = (String) getGroup(groupPosition);

                if (convertView == null) {

                    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.row_parent2, null);
                }

                TextView textView = (TextView) convertView.findViewById(R.id.tSetName);

                ImageView imageView = (ImageView) convertView.findViewById(R.id.iSpeaker);

                // Whether device uses large font.
                if (!largeLayout) {

                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

                } else {

                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                }

                textView.setText(headerTitle);

                // Same speaker behavior as in the other adapters: it plays and marks learned with
                // no readiness check.
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        playEntrySound(groupPosition);
                        markLearned(groupPosition);
                    }
                });

                return convertView;
            }

            @Override
            public boolean hasStableIds() {

                return false;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {

                return true;
            }
        }
}
