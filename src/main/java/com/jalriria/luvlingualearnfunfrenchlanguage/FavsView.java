/*
 * Shows the saved favorites as a selectable list and lets the user hear or delete the selected
 * one. loadFavorites reads every entry from FavoritesDb into favs and builds favStates, a parallel
 * list of "true"/"false" strings that the adapter shares, so both lists must stay aligned by
 * index. Tapping a row records selectedId, selectedPosition and soundName, which the Listen and
 * Delete buttons then act on. The uses_voice string picks between TextToSpeech reading the target
 * text and a SoundPool playing a bundled raw clip. onResume builds the chosen audio engine and
 * onPause stops or releases it.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class FavsView extends android.support.v7.app.AppCompatActivity 
	implements View.OnClickListener, AdapterView.OnItemClickListener {

	private AudioManager audioManager = null;
  	private SeekBar volumeBar = null;
	private String voiceMode;
	SharedPreferences prefs;
	private String soundName, country;
	private SoundPool soundPool;
	private int soundId;
	private TextToSpeech tts;
	/**
	 * Set to false when a clip load starts and to true by the load-complete listener; in clip mode
	 * Listen plays nothing until then.
	 */
	private boolean soundLoaded;
	/**
	 * One entry per favorite, flipped between "true" and "false" on each tap of that row; the
	 * adapter holds this same list.
	 */
	private ArrayList<String> favStates;
	private ArrayList<FavoriteEntry> favs;
	private FavsAdapter adapter;
	private String title,language,phonetics;
	private ImageView listenButton, deleteButton;
	/**
	 * Database id of the tapped favorite, parsed from the entry's string id and used by Delete.
	 */
	private long selectedId;
	private int selectedPosition, sdkVersion;
	private boolean useRomanization;

	private void speak(String text) {
		// Form used below API 21; QUEUE_FLUSH drops any speech still queued so only the new text
		// is heard.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void speakUtterance(String text) {
		// API 21 form, passing no parameters Bundle and no utterance id.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the closing activity uses the slide animations.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bListen:
			// A uses_voice value of "no" means speech synthesis reads soundName (the target text);
			// any other value plays the raw clip named by soundName.
			if (voiceMode.equals("no")){// listen to voice
				if (sdkVersion < 21) {
					speak(soundName);
				} else {
					speakUtterance(soundName);
				}
			}else{// listen to mp3
				if(soundLoaded==true){
					// soundId is 0 when onItemClick found no raw resource of that name, so a
					// message is shown instead of playing.
					if(soundId!=0){
						soundPool.play(soundId, 1f, 1f, 0, 0, 1.0f);
					}else{
						Toast.makeText(getApplicationContext(),getString(R.string.contact_dev),Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case R.id.bDelete:
			try {
				// The row leaves the database first, then the same index leaves both favs and
				// favStates so they stay aligned; an SQLiteException skips the list removal.
				FavoritesDb dbfa = new FavoritesDb(this);
				dbfa.open();
				dbfa.deleteFavorite(selectedId);
				dbfa.close();
				favs.remove(selectedPosition);
				favStates.remove(selectedPosition);
				adapter.notifyDataSetChanged();		
			} catch (SQLiteException se) {
			}
			// No row is selected after a delete attempt, so both buttons are greyed and disabled
			// until the next tap.
			listenButton.setEnabled(false);
			deleteButton.setEnabled(false);
			listenButton.setBackgroundResource(R.drawable.xcircle_g3);
			deleteButton.setBackgroundResource(R.drawable.xcircle_g3);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before setupViews, because the adapter is built from favs and favStates.
		this.loadFavorites();
		this.setupViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main2, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		listenButton.setBackgroundResource(R.drawable.xcircle_g_sel_sml);
		listenButton.setEnabled(false);
		// Favorite ids are stored as strings, so this throws NumberFormatException on a
		// non-numeric id.
		selectedId=Long.parseLong(favs.get(position).getId());
		
		if (voiceMode.equals("no")){// is voice
			soundName=favs.get(position).getTargetText();
		} else {
			soundName=favs.get(position).getAudioName();
		}
		// getIdentifier returns 0 when no raw resource has this name. In that case soundId is set
		// to 0, so Listen does not play the previous selection's clip.
		if(getResources().getIdentifier(soundName, "raw", getPackageName())!=0){
			soundLoaded=false;
			soundId=soundPool.load(this,getResources().getIdentifier(soundName, "raw", getPackageName()), 1);
		}else{
			soundId=0;
		}
		selectedPosition=position;
		// Toggle: tapping row 2 twice sets favStates[2] to "true" and then back to "false";
		// notifyDataSetChanged redraws the list from it.
		if(favStates.get(position).equals("false")){
		  favStates.set(position,"true");
		}else{
		  favStates.set(position,"false");
		}
    	adapter.notifyDataSetChanged();			
		listenButton.setEnabled(true);
		deleteButton.setEnabled(true);
		listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		deleteButton.setBackgroundResource(R.drawable.xcircle_p_sel_sml);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			this.onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause(){
		// Only the engine for the current mode is torn down; onResume builds a new one, so the
		// objects live only while the activity is resumed.
		if (voiceMode.equals("no")){
			if (tts != null) {
				tts.stop();
				tts.shutdown();  
			} 
		}else{
			if (soundPool != null) {
				soundPool.release();
				soundPool = null;
			}
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		sdkVersion = Build.VERSION.SDK_INT; 
		// Re-read here because onResume can run before any other code sets it again.
		voiceMode = getString(R.string.uses_voice);
		if(voiceMode.equals("no")){
			country = getString(R.string.sp_keytts);
			this.initTts();
		}else{
			// API 21 and up uses SoundPool.Builder, older versions the deprecated constructor;
			// both register the same load listener.
			if (sdkVersion < 21) {
				this.setupSoundPoolLegacy();
			}else{
				this.setupSoundPool();//api 21+
			}
			// The pool released in onPause took the selected row's clip with it, so that clip is
			// loaded again into the new pool.
			if(soundId!=0 && listenButton.isEnabled()){
				soundLoaded=false;
				soundId=soundPool.load(this,getResources().getIdentifier(soundName, "raw", getPackageName()), 1);
			}
		}
		// Volume keys then adjust the music stream, the same stream the seek bar controls.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setupVolumeControl();
	}
	
	private void loadFavorites(){
		prefs=getSharedPreferences("prefs_string", MODE_PRIVATE);
		// Falls back to "DalviVel" when no title has been stored.
		title=prefs.getString(getString(R.string.i_title), "DalviVel");
		language=getString(R.string.app_language);
		voiceMode = getString(R.string.uses_voice);
		phonetics = getString(R.string.uses_phonetics);
		// With phonetics "yes" the stored romanization preference applies, default false;
		// otherwise romanization is always on.
		if(phonetics.equals("yes")){
			useRomanization=prefs.getBoolean(getString(R.string.sp_keyro),false);
		}else{
			useRomanization=true;
		}
		try {
			FavoritesDb dbf = new FavoritesDb (this);
			dbf.open();
			favs = dbf.getAllFavorites();
			dbf.close();
			
			// Starts with every row unselected; if the database throws, favs and favStates stay
			// null.
			favStates=new ArrayList<String>();
			for(int x=0;x<favs.size();x++){
				favStates.add("false");
			}
		} catch (SQLiteException se) {
		}
	}
	
	private void setupViews(){
		// Both buttons are square and one fifth of the screen width, for example 216 px on a 1080
		// px wide screen.
		int buttonSize = getResources().getDisplayMetrics().widthPixels/5;
		setContentView(R.layout.list_favs);
		setupToolbar();
		listenButton = (ImageView)findViewById(R.id.bListen);
		deleteButton = (ImageView)findViewById(R.id.bDelete);
		ListView listView1=(ListView)findViewById(R.id.listView1);
		listenButton.setEnabled(false);
		deleteButton.setEnabled(false);
		listenButton.requestLayout();
		listenButton.getLayoutParams().height= buttonSize;
		listenButton.getLayoutParams().width= buttonSize;
		deleteButton.requestLayout();
		deleteButton.getLayoutParams().height= buttonSize;
		deleteButton.getLayoutParams().width= buttonSize;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setupVolumeControl();
		adapter=new FavsAdapter(this,favs,phonetics,useRomanization,language,favStates);
		listView1.setAdapter(adapter);
		listView1.setOnItemClickListener(this);
		listenButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}
	
	private void setupToolbar(){
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@SuppressWarnings("deprecation")
	private void setupSoundPoolLegacy(){
		// One stream at most, so only one clip plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,int status) {
				// Runs on the main thread once the queued clip is decoded, turning Listen back on.
				soundLoaded=true;
				listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
				listenButton.setEnabled(true);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)//api 21 , Android 5.0, LOLLIPOP
	private void setupSoundPool() {
		AudioAttributes audioAttrib = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
		SoundPool.Builder builder= new SoundPool.Builder();
		builder.setAudioAttributes(audioAttrib).setMaxStreams(1);
		soundPool= builder.build();
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,int status) {
				soundLoaded=true;
				listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
				listenButton.setEnabled(true);
			}
		});	
	}

	private void initTts() {
		tts = new TextToSpeech(getApplicationContext(),new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							int result;
							Locale loc;
							// French, German and Italian use language-only locales; any other code
							// is combined with the country from sp_keytts, e.g. "es" with "MX".
							if (language.equals("fr")) {
								loc = Locale.FRENCH;
							} else if (language.equals("de")) {
								loc = Locale.GERMAN;
							} else if (language.equals("it")) {
								loc = Locale.ITALIAN;
							} else {
								loc = new Locale(language, country);
							}
							result = tts.setLanguage(loc);
							// Missing or unsupported voice data opens the system installer;
							// otherwise speech uses normal pitch at 0.8 speed.
							if (result == TextToSpeech.LANG_MISSING_DATA| result == TextToSpeech.LANG_NOT_SUPPORTED) {
								Intent installIntent = new Intent();
								installIntent
										.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
								startActivity(installIntent);
							} else {
								tts.setLanguage(loc);
								tts.setPitch(1.0f);
								tts.setSpeechRate(0.8f);
							}
						}
					}
				});
	}

	private void setupVolumeControl() {
		try {
			volumeBar = (SeekBar) findViewById(R.id.seekBar);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The bar runs from 0 to the music stream's maximum and starts at its current volume.
			volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					// Flags of 0 change the volume without showing the system volume panel.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress, 0);
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		} catch (Exception e) {
		}
	}	
}
