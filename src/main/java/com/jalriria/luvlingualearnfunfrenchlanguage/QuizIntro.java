package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the eight words of one quiz set with picture, text and speaker button, then opens the quiz
 * class for the same set.
 */
public class QuizIntro extends Activity {
	private String 						userLanguage;
	private String 						appLanguage;
	private String 						quizClassName;
	private String 						phoneticsEnabled;
	private String 						premiumState;
	private String 						quizIndexExtraKey;
	
	private ArrayList<HashMap<String, String>> words;	
	private ImageView[] 				pictureViews = new ImageView[8];
	private ImageView[] 				speakerButtons = new ImageView[8];						
	private ImageView 					startButton;
	/**
	 * Must not exceed eight, the length of every per-row array here; setupViews and loadSounds
	 * read words 0 to wordCount-1.
	 */
	private int							wordCount = 8;
	private int[]   					soundIds = new int[8];
	private int[]						rowIds = {R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5, R.id.r6, R.id.r7, R.id.r8};  	
	private RelativeLayout[] 			rows = new RelativeLayout[8];
	private TextView[] 					wordViews = new TextView[8];
	private int  						quizIndex;
	private int							sdkVersion;
	private int							loadedCount;
	private boolean 					largeLayout;	
	private SoundPool 					soundPool;
	SharedPreferences 					prefs;
	

	private void loadSettings() {

		quizIndexExtraKey = getString(R.string.i_set_no); // name of the intent message extra, to tell quiz activity which set of words to use

		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);     	
		userLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

		int languageIndex = LanguageHelper.getLanguageIndex(userLanguage);
				
		String quizClassSuffix = prefs.getString(getString(R.string.key_qc), "0");
		appLanguage = getString(R.string.app_language);
		phoneticsEnabled = getString(R.string.uses_phonetics);
		premiumState = getString(R.string.is_premium);

		// fall back to the stored premium state
		if (premiumState.equals("no")) {
			// Only a resource value of "no" is replaced by the stored value; any other resource
			// value is used as is.
			premiumState = prefs.getString(getString(R.string.i_premium), "no");
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			quizIndex =  extras.getInt(quizIndexExtraKey);
		}
		else {
			// Default set when started without extras; the index also selects an entry of quiz_x,
			// so it must lie within that array.
			quizIndex = 0;
		}

		// get full name of quiz class
		quizClassName = getPackageName() + quizClassSuffix;

		String setFileName = QuizLoader.getSetFileName(quizIndex, languageIndex);
		
		int column = LanguageHelper.getExtraAttributeIndex(3, appLanguage, userLanguage, phoneticsEnabled, languageIndex);
		
		// retrieve the list of words for this set and quiz language
		words = QuizLoader.loadQuizItems(this, setFileName, getResources().getStringArray(R.array.quiz_x)[quizIndex], column);
	}

	
	private void setupViews() {
		// Sizes follow screen width: at 1080 px, speakers are 180 px, pictures 270 px, and the
		// start button 270 px, or 216 px in the large layout.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int speakerButtonSize = screenWidth/6;
		int wordButtonSize = screenWidth/4;
		int startButtonSize = screenWidth/5;

		setContentView(R.layout.quiz_intro);
		
		startButton = (ImageView)findViewById(R.id.bStart);

		if (!largeLayout) {
			startButton.requestLayout();
			startButton.getLayoutParams().height = wordButtonSize;
			startButton.getLayoutParams().width = wordButtonSize;
		}
		else {
			startButton.requestLayout();
			startButton.getLayoutParams().height = startButtonSize;
			startButton.getLayoutParams().width = startButtonSize;
		}

		startButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openQuiz();
			}
		});


		for (int i = 0; i < wordCount; i++) {
			// Get the root view of each row
			rows[i] = (RelativeLayout)findViewById(rowIds[i]);
			// Get all controls of this row so that we can programmnatically set controls
			pictureViews[i] = (ImageView) rows[i].findViewById(R.id.iPic); 
			wordViews[i] = (TextView) rows[i].findViewById(R.id.tWord);
			speakerButtons[i] = (ImageView) rows[i].findViewById(R.id.bSpeaker);

			if (!largeLayout) {
				wordViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			}
			else {
				wordViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			}

			// retrieve the picture name from the picture column of this row
			// then get the identifier for that picture, so it can be set in the program
			pictureViews[i].setBackgroundResource(getResources().getIdentifier(words.get(i).get("pc"), "drawable", getPackageName()));  

			// set the text for this row: first line: app langage word, second line: pronunciation spelling, third line: user language word
			if (phoneticsEnabled.equals("yes")) {
				wordViews[i].setText(words.get(i).get(appLanguage)+"\n"+words.get(i).get("ph")+"\n" + words.get(i).get(userLanguage));
			}
			else {
				wordViews[i].setText(words.get(i).get(appLanguage)+"\n"+ words.get(i).get(userLanguage));
			}
			pictureViews[i].requestLayout();  
			pictureViews[i].getLayoutParams().height = wordButtonSize;
			pictureViews[i].getLayoutParams().width = wordButtonSize;

			speakerButtons[i].requestLayout();  
			speakerButtons[i].getLayoutParams().height = speakerButtonSize;
			speakerButtons[i].getLayoutParams().width = speakerButtonSize;
			speakerButtons[i].setBackgroundResource(R.drawable.xcircle_g_sel_sml);    
			// Stays disabled until a load callback enables it in onSoundLoaded.
			speakerButtons[i].setEnabled(false);

			final int index = i;
			// play this row's sound when its speaker button is tapped
			speakerButtons[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					playSound(index);
				}
			});


		}
	}

	/**
	 * A zero id means no sound was loaded for that row. A null pool, as left by onPause, makes a
	 * tap leave the screen.
	 */
	private void playSound(int index) {
		if (soundPool != null) {			
			if (soundIds[index] != 0) {
				soundPool.play(soundIds[index], 1, 1, 0, 0, 1);
			}
			else {
				Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
			}
		}
		else {
			onBackPressed();
		}
	}

	// initialize a load of the sounds in this quiz - below API 21
	private void initSoundPoolLegacy(){
		// Initialize the sound pool with 1 stream
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded(sampleId, status);
			}
		});

		loadSounds();			
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	// initialize a load of the sounds in this quiz - API 21+
	private void initSoundPool() {

		AudioAttributes audioAttrib = new AudioAttributes.Builder()
		.setUsage(AudioAttributes.USAGE_MEDIA)
		.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
		.build();

		soundPool = new SoundPool.Builder()
		.setAudioAttributes(audioAttrib)
		.setMaxStreams(1)
		.build();

		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded(sampleId, status);
			}
		});

		loadSounds();		
	}

	/**
	 * Rows whose "sf" names no raw resource are not loaded and keep their current soundIds entry;
	 * an empty list loads nothing.
	 */
	private void loadSounds() {
		for (int i = 0; i < wordCount; i++) {        	
			if (words.size() > 0) {
				if (getResources().getIdentifier(words.get(i).get("sf"), "raw", getPackageName()) != 0) {
					soundIds[i] = soundPool.load(this, getResources().getIdentifier(words.get(i).get("sf"), "raw", getPackageName()), 1);    
				}
			}
		}
	}

	// Called when SoundPool has finished loading a sound bit
	private void onSoundLoaded(int sampleId, int status) {                       
		// Up to eight callbacks, each enabling the button of the row whose sound loaded (status
		// 0); a callback beyond that leaves the screen.
		if (loadedCount < speakerButtons.length) {  
			for (int i = 0; i < wordCount; i++) {
				if (status == 0 && soundIds[i] == sampleId) {
					speakerButtons[i].setBackgroundResource(R.drawable.xcircle_o_sel_sml);
					speakerButtons[i].setEnabled(true);
				}
			}
			loadedCount++;
		}
		else {
			onBackPressed();
		}	               
	}

	private void openQuiz() {
		Intent openQuiz = null;

		try {
			// On ClassNotFoundException openQuiz stays null and the screen closes instead.
			openQuiz = new Intent(this, Class.forName(quizClassName));
		} catch (ClassNotFoundException e) {					
			e.printStackTrace();
		}	 
		
		if (openQuiz != null) {
			openQuiz.putExtra(quizIndexExtraKey, quizIndex);                   
			startActivity(openQuiz);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); 
			// Finished so that back from the quiz does not return here.
			finish();
		}
		else {
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right); 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which runs in setupViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sdkVersion = android.os.Build.VERSION.SDK_INT;

		// Must run before setupViews, which reads words and largeLayout.
		loadSettings();

		setupViews();
	}

	@Override
	protected void onPause() {
		// Reset so the load callbacks of the next resume are counted from zero again; the pool is
		// rebuilt in onResume.
		loadedCount = 0;
		if (soundPool != null) {
			soundPool.release();			
			soundPool = null;			
		}
		
        super.onPause();
	}	

	@Override
	protected void onResume() {		
		super.onResume();
		sdkVersion = android.os.Build.VERSION.SDK_INT;

		if (words != null) {
			// SoundPool.Builder and AudioAttributes exist only from API 21.
			if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {			
				initSoundPoolLegacy();
			}
			else {
				initSoundPool();
			}		
		}
		else {
			onBackPressed();
		}
	}
}
