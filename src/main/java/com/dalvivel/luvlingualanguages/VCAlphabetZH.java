/*
 * Shows either a single Chinese pinyin entry (text, picture and one clip) or a five-tone lesson,
 * depending on the "GAME_TYPE" preference, which defaults to "ZH_PINYIN". onCreate reads the
 * preference and, in pinyin mode, the intent extras. It then picks the matching layout, binds only
 * that layout's views, colors them for dark or light mode, sizes the icons from screen height,
 * fills in the text and attaches click listeners that play clips. onResume builds a fresh
 * SoundPool, loads the clips into the id fields those listeners read and binds the volume bar.
 * onPause releases the pool, so sounds can only play between a resume and the next pause.
 */
package com.dalvivel.luvlingualanguages;

import a2.SoundPoolHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import d.BaseActivity;

import i2.ClickListener;
import i2.VolumeChangeListener;

/**
 * Fields are split by mode: the pinyin views and strings are filled only in "ZH_PINYIN" mode, and
 * the scroll view, tone views and tone ids only in the other mode, so the other mode's fields stay
 * null or zero.
 */
public class VCAlphabetZH extends BaseActivity {
	
	public RelativeLayout rootLayout;
	/**
	 * Only the views found for the current mode are assigned; the rest remain null for the
	 * activity's lifetime.
	 */
	public TextView phoneticText1, nativeText, phoneticText2, englishText, titleText,toneText1,toneText2,toneText3,toneText4,toneText5;
	public ImageView picView,backButton,toneIcon1,toneIcon2,toneIcon3,toneIcon4,toneIcon5,toneButton1,toneButton2,toneButton3,toneButton4,toneButton5,speakerButton;
	public SharedPreferences prefs;
	public boolean darkMode;
	public String alphabet,chinese,phonetic,english,sound,image,gameType;
	public ScrollView scrollView;
	/**
	 * All three sizes are fractions of the display height, computed once in onCreate.
	 */
	public int picSize,speakerSize,smallSize;
	public SoundPool soundPool;
	/**
	 * Ids returned by SoundPool.load in onResume; they belong to the pool released in onPause and
	 * are reassigned on every resume.
	 */
	public int pinyinSoundId,toneSoundId1,toneSoundId2,toneSoundId3,toneSoundId4,toneSoundId5,allTonesSoundId;
	/**
	 * Assigned in onResume, and only if the volume setup does not throw.
	 */
	public AudioManager audioManager = null;
	public SeekBar volumeSeekBar = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
		// The mode is read from stored preferences rather than the intent, so every branch below
		// depends on this value.
		gameType = prefs.getString("GAME_TYPE", "ZH_PINYIN"); 
		// Extras are only read in pinyin mode; without extras the six strings stay null.
		if(gameType.equals("ZH_PINYIN")){
			Bundle data = getIntent().getExtras();
			if (data != null) {
				alphabet = data.getString("ALPHABET");
				chinese = data.getString("CHINESE");
				phonetic = data.getString("PHONETIC");
				english = data.getString("ENGLISH");
				sound = data.getString("SOUND");
				image = data.getString("IMAGE");
			}
		}
		
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		// Example: with a 1920 px tall screen, picSize is 480, smallSize is 160 and speakerSize is
		// 192.
		picSize = height/4;
		smallSize = height/12;
		speakerSize = height/10;
		int edgePadding = width/8;
		
		// The layout must be set before any findViewById call, and each layout holds only the ids
		// its mode binds below.
		setContentView((gameType.equals("ZH_PINYIN")) ? R.layout.z_zh_alp_view1 : R.layout.z_zh_alp_view2);
		
		// These three views are bound in both modes, so both layouts must define them.
		backButton = (ImageView) findViewById(R.id.iGoBack);
		volumeSeekBar=(SeekBar)findViewById(R.id.seekBar);
		speakerButton = (ImageView) findViewById(R.id.bSpeaker);
		
		//initialize layout
		if(gameType.equals("ZH_PINYIN")){
			rootLayout = (RelativeLayout) findViewById(R.id.rLayout);
			phoneticText1 = (TextView) findViewById(R.id.tPhonetic1);
			nativeText = (TextView) findViewById(R.id.tNative); 
			phoneticText2 = (TextView) findViewById(R.id.tPhonetic2); 
			englishText = (TextView) findViewById(R.id.tEnglish); 
			picView = (ImageView) findViewById(R.id.iPic);
		} else {
			scrollView = (ScrollView) findViewById(R.id.scrollView);
			toneIcon1 = (ImageView) findViewById(R.id.iTone1);
			toneIcon2 = (ImageView) findViewById(R.id.iTone2);
			toneIcon3 = (ImageView) findViewById(R.id.iTone3);
			toneIcon4 = (ImageView) findViewById(R.id.iTone4);
			toneIcon5 = (ImageView) findViewById(R.id.iTone5);
			toneButton1 = (ImageView) findViewById(R.id.bTone1);
			toneButton2 = (ImageView) findViewById(R.id.bTone2);
			toneButton3 = (ImageView) findViewById(R.id.bTone3);
			toneButton4 = (ImageView) findViewById(R.id.bTone4);
			toneButton5 = (ImageView) findViewById(R.id.bTone5);
			titleText = (TextView) findViewById(R.id.tTitle); 
			toneText1 = (TextView) findViewById(R.id.tTone1); 
			toneText2 = (TextView) findViewById(R.id.tTone2); 
			toneText3 = (TextView) findViewById(R.id.tTone3); 
			toneText4 = (TextView) findViewById(R.id.tTone4); 
			toneText5 = (TextView) findViewById(R.id.tTone5); 
		}
		
		// Dark mode uses grey_75 bars and background with grey_3 text; light mode uses grey_20
		// bars, a grey_6 background and grey_60 text.
		if(gameType.equals("ZH_PINYIN")){
			if (darkMode) {
				getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
				getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
				rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
				phoneticText1.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
				phoneticText1.setTextColor(getResources().getColor(R.color.grey_3));
				nativeText.setTextColor(getResources().getColor(R.color.grey_3));
				phoneticText2.setTextColor(getResources().getColor(R.color.grey_3));
				englishText.setTextColor(getResources().getColor(R.color.grey_3));
			} else {
				getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
				getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
				rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
				phoneticText1.setBackgroundResource(R.drawable.a_rt_r4p8_w98);
				phoneticText1.setTextColor(getResources().getColor(R.color.grey_60));
				nativeText.setTextColor(getResources().getColor(R.color.grey_60));
				phoneticText2.setTextColor(getResources().getColor(R.color.grey_60));
				englishText.setTextColor(getResources().getColor(R.color.grey_60));
			}
		} else {
			if (darkMode) {
				getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
				getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
				scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
				titleText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
				titleText.setTextColor(getResources().getColor(R.color.grey_3));
				toneText1.setTextColor(getResources().getColor(R.color.grey_3));
				toneText2.setTextColor(getResources().getColor(R.color.grey_3));
				toneText3.setTextColor(getResources().getColor(R.color.grey_3));
				toneText4.setTextColor(getResources().getColor(R.color.grey_3));
				toneText5.setTextColor(getResources().getColor(R.color.grey_3));
			} else {
				getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
				getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
				scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
				titleText.setBackgroundResource(R.drawable.a_rt_r4p8_w98);
				titleText.setTextColor(getResources().getColor(R.color.grey_60));
				toneText1.setTextColor(getResources().getColor(R.color.grey_60));
				toneText2.setTextColor(getResources().getColor(R.color.grey_60));
				toneText3.setTextColor(getResources().getColor(R.color.grey_60));
				toneText4.setTextColor(getResources().getColor(R.color.grey_60));
				toneText5.setTextColor(getResources().getColor(R.color.grey_60));
			}
		}
		
		if(gameType.equals("ZH_PINYIN")){
			//resize image views
			speakerButton.requestLayout();
			speakerButton.getLayoutParams().height=speakerSize;
			speakerButton.getLayoutParams().width=speakerSize;
			picView.requestLayout();
			picView.getLayoutParams().height=picSize;
			picView.getLayoutParams().width=picSize;	
		} else {
			// Tone mode uses the smaller height/12 size for the speaker as well as all five tone
			// buttons.
			speakerButton.requestLayout();
			speakerButton.getLayoutParams().height=smallSize;
			speakerButton.getLayoutParams().width=smallSize;
			toneButton1.requestLayout();
			toneButton1.getLayoutParams().height=smallSize;
			toneButton1.getLayoutParams().width=smallSize;
			toneButton2.requestLayout();
			toneButton2.getLayoutParams().height=smallSize;
			toneButton2.getLayoutParams().width=smallSize;
			toneButton3.requestLayout();
			toneButton3.getLayoutParams().height=smallSize;
			toneButton3.getLayoutParams().width=smallSize;
			toneButton4.requestLayout();
			toneButton4.getLayoutParams().height=smallSize;
			toneButton4.getLayoutParams().width=smallSize;
			toneButton5.requestLayout();
			toneButton5.getLayoutParams().height=smallSize;
			toneButton5.getLayoutParams().width=smallSize;
		}
		
		//set text and image
		if(gameType.equals("ZH_PINYIN")){
			// Short entries are padded with two spaces on each side, so "a" becomes "  a  ", which
			// widens its background drawable.
			if(alphabet.length()<3){
				phoneticText1.setText("  " + alphabet + "  ");
			} else {
				phoneticText1.setText(alphabet);
			}
			// Entries longer than ten characters are shrunk to 36 sp so they fit on screen.
			if(alphabet.length()>10){
				phoneticText1.setTextSize(36);
			}
			nativeText.setText(chinese);
			phoneticText2.setText(phonetic);
			englishText.setText(english);
			// The image name from the extras is resolved to a drawable id; getIdentifier returns 0
			// when no drawable has that name.
			int imageId = getResources().getIdentifier(image, "drawable", getPackageName());
			picView.setBackgroundResource(imageId);	
		} else {
			// Tone icons are looked up by name at runtime, so drawables z_tone1 to z_tone5 must
			// exist in the package.
			toneIcon1.setBackgroundResource(getResources().getIdentifier("z_tone1", "drawable", getPackageName()));
			toneIcon2.setBackgroundResource(getResources().getIdentifier("z_tone2", "drawable", getPackageName()));
			toneIcon3.setBackgroundResource(getResources().getIdentifier("z_tone3", "drawable", getPackageName()));
			toneIcon4.setBackgroundResource(getResources().getIdentifier("z_tone4", "drawable", getPackageName()));
			toneIcon5.setBackgroundResource(getResources().getIdentifier("z_tone5", "drawable", getPackageName()));
			
			titleText.setText("5 tones\nm\u0101 m\u00E1 m\u01CE m\u00E0 ma");
			// Each toneTextN line pairs with toneButtonN, which plays the clip loaded from raw
			// resource "tonesN".
			toneText1.setText("m\u0101 - \u5988 (mother)");
			toneText2.setText("m\u00E1 - \u87C6 (toad)");
			toneText3.setText("m\u01CE - \u9A6C (horse)");
			toneText4.setText("m\u00E0 - \u9A82 (scold)");
			toneText5.setText("ma - \u5417 (questionmark)");
		}
				
		//button click listeners
		backButton.setOnClickListener(new ClickListener(this){
			@Override
			public void onSingleClick(View v) {
				// Closing goes through finish() directly, so the slide animation in onBackPressed
				// is not applied here.
				finish();
			}
		});
		
		if(gameType.equals("ZH_PINYIN")){
			speakerButton.setOnClickListener(new ClickListener(this) {
				@Override
				public void onSingleClick(View v) {
					// Arguments are left and right volume 1, priority 2, no loop and normal rate;
					// if the clip has not finished loading, SoundPool plays nothing.
					soundPool.play(pinyinSoundId, 1, 1, 2, 0, 1.0f);
				}
			});
		} else {
			speakerButton.setOnClickListener(new ClickListener(this) {
				@Override
				public void onSingleClick(View v) {
					// The speaker in tone mode plays the combined "tonesall" clip rather than a
					// single tone.
					soundPool.play(allTonesSoundId, 1, 1, 2, 0, 1.0f);
				}
			});
			toneButton1.setOnClickListener(new ClickListener(this) {
				@Override
				public void onSingleClick(View v) {
					soundPool.play(toneSoundId1, 1, 1, 2, 0, 1.0f);
				}
			});
			toneButton2.setOnClickListener(new ClickListener(this) {
				@Override
				public void onSingleClick(View v) {
					soundPool.play(toneSoundId2, 1, 1, 2, 0, 1.0f);
				}
			});
			toneButton3.setOnClickListener(new ClickListener(this) {
				@Override
				public void onSingleClick(View v) {
					soundPool.play(toneSoundId3, 1, 1, 2, 0, 1.0f);
				}
			});
			toneButton4.setOnClickListener(new ClickListener(this) {
				@Override
				public void onSingleClick(View v) {
					soundPool.play(toneSoundId4, 1, 1, 2, 0, 1.0f);
				}
			});
			toneButton5.setOnClickListener(new ClickListener(this) {
				@Override
				public void onSingleClick(View v) {
					soundPool.play(toneSoundId5, 1, 1, 2, 0, 1.0f);
				}
			});
		}
		
	}
	
	@Override
    public final void onResume() {
        super.onResume();
        
            // A new pool is built on every resume because onPause releases the previous one; clips
            // are tagged as speech played through the media usage.
            soundPool = SoundPoolHelper.createSoundPool(SoundPoolHelper.buildAttributes(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_SPEECH), 1);
            
            if(gameType.equals("ZH_PINYIN")){
            	// The clip name from the extras is resolved to a raw resource id at runtime.
            	int pinyinSid = getResources().getIdentifier(sound, "raw", getPackageName());
            	// SoundPool.load is asynchronous, so a tap right after resuming may play nothing
            	// until loading completes.
            	pinyinSoundId = soundPool.load(this, pinyinSid, 1);
            } else {
            	// All six tone clips are loaded on every resume, even if the user taps none of
            	// them.
            	int toneAllId = getResources().getIdentifier("tonesall", "raw", getPackageName());
            	int toneSid1 = getResources().getIdentifier("tones1", "raw", getPackageName());
            	int toneSid2 = getResources().getIdentifier("tones2", "raw", getPackageName());
            	int toneSid3 = getResources().getIdentifier("tones3", "raw", getPackageName());
            	int toneSid4 = getResources().getIdentifier("tones4", "raw", getPackageName());
            	int toneSid5 = getResources().getIdentifier("tones5", "raw", getPackageName());
            	allTonesSoundId = soundPool.load(this, toneAllId, 1);
            	toneSoundId1 = soundPool.load(this, toneSid1, 1);
            	toneSoundId2 = soundPool.load(this, toneSid2, 1);
            	toneSoundId3 = soundPool.load(this, toneSid3, 1);
            	toneSoundId4 = soundPool.load(this, toneSid4, 1);
            	toneSoundId5 = soundPool.load(this, toneSid5, 1);
            }		
			
		// Hardware volume keys then adjust the music stream, which the seek bar also controls.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Any exception here is ignored, leaving the seek bar without a range, a position or a
		// listener.
		try {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Range and position come from the music stream, so the bar shows the current system
			// volume each time the screen resumes.
			volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeSeekBar.setOnSeekBarChangeListener(new VolumeChangeListener(this, 1));
		} catch (Exception e) {}
    }
	
	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling and replaces the default exit transition with a
		// slide to the right.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
	
	@Override
    public final void onPause(){
		// The null check allows a pause with no live pool; clearing the field makes the next
		// onResume build a new pool, and the old sound ids become invalid.
		if(soundPool!=null){
			soundPool.release() ;
	    	soundPool = null ;
		}
    	// The pool is released before the superclass pause, so no clip keeps playing after the
    	// activity leaves the foreground.
    	super.onPause();
  	}
}
