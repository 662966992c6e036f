/*
 * Runs the intro screen of a bat word game. Repeated taps on the middle button step through the
 * instructions, and then three difficulty buttons each start BatWordsX with a GAME_TYPE extra of
 * 1, 2 or 3. State is shared through the "prefs_string" SharedPreferences. When onResume finds the
 * FINISHED flag set, it shows a result summary from the stored score, words and stars, then clears
 * the flag and counts the play. Non-premium users can only start the easy mode, and every third
 * counted play an interstitial ad appears in place of the game.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A single onClick serves all three buttons and tells them apart by view id.
 */
public class BatWIntro extends Activity implements OnClickListener{
	
	InterstitialAd interstitialAd;
	
	private ImageView easyButton, normalButton, hardButton, batImage;
	private TextView instructionsText;
	/**
	 * Both sizes are a quarter of the screen height and are used only to size the OK button in the
	 * buy dialog.
	 */
	private int smallButtonSize;
	private int largeButtonSize;
	
	SharedPreferences prefs;
	/**
	 * Instruction step from 0 to 3. At 3 or above the difficulty buttons are visible and the
	 * middle button starts the normal game.
	 */
	private int stage;
	private String message;
	private int highScore;
	private int score;
	private int words;
	private int stars;
	private int playCount;
	/**
	 * True when onResume has just shown a result summary, so the next middle-button tap returns to
	 * the instructions.
	 */
	private boolean finished;
	private String language;
	/**
	 * Holds "yes" or "no" and is compared as a string throughout.
	 */
	private String premium;
	private String appLanguage;

	private String scoreText;
	private String wordsText;
	private String starsText;

	private boolean largeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Remove status bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		         
		// loadAds reads premium, so preferences must load first. setupViews must run before
		// onResume touches the buttons.
		loadPreferences();
		loadAds();
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Preferences are reloaded on every resume so that results stored while another activity
		// was in front are picked up.
		loadPreferences();
		
		// Resets to step 0 and re-enables the buttons, which each launch disables to prevent a
		// double start.
		easyButton.setVisibility(View.INVISIBLE);
		hardButton.setVisibility(View.INVISIBLE);
		easyButton.setEnabled(true);
		normalButton.setEnabled(true);
		hardButton.setEnabled(true);
		stage = 0;
		
		if (finished == true) {
			prepareResultText();
			normalButton.setImageResource(R.drawable.a_arrow);
			instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			instructionsText.setText(message + scoreText + "\n" + wordsText + "\n" + starsText);
			batImage.setBackgroundResource(R.drawable.a_bat_animation);
            AnimationDrawable frameAnimation=(AnimationDrawable) batImage.getBackground();
            frameAnimation.start();
            
            // FINISHED is cleared in the same commit as the play count, so a summary is shown once
            // per game and is not repeated on a later resume.
            playCount++;
            
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("FINISHED", false);
			editor.putInt("PLAY_COUNT", playCount);
			editor.commit();
			
		} else {
			showInstructions();
		}
	}


	private void loadPreferences() {
		appLanguage = getString(R.string.app_language);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		language = prefs.getString(getString(R.string.sp_keylang), "en" );
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// A build-time value of "yes" grants premium outright. Only when it is "no" is the stored
		// purchase flag consulted.
		premium = getString(R.string.is_premium);
		if (premium.equals("no")) {
			premium = prefs.getString(getString(R.string.i_premium), "no" );
		}
		
		highScore = prefs.getInt(getString(R.string.sp_keybq), 0);
		
		score = prefs.getInt("GAME_SCORE", 0);
		words = prefs.getInt("GAME_WORDS", 0);
		stars = prefs.getInt("GAME_STARS", 0);
		finished = prefs.getBoolean("FINISHED", false);
		playCount = prefs.getInt("PLAY_COUNT", 0);
	}
	
	private void setupViews() {
		
		DisplayMetrics met = getResources().getDisplayMetrics();
		int height = met.heightPixels;
		smallButtonSize = height/4;
		largeButtonSize = height/4;
		
		setContentView(R.layout.lay_batintro);

		easyButton = (ImageView)findViewById(R.id.bEasy);
		hardButton = (ImageView)findViewById(R.id.bHard);
		normalButton = (ImageView)findViewById(R.id.bNormal);
		batImage = (ImageView)findViewById(R.id.iBat);
		instructionsText = (TextView)findViewById(R.id.tInstructions);
		
		normalButton.setOnClickListener(this);
		easyButton.setOnClickListener(this);
		hardButton.setOnClickListener(this);

	}

	/**
	 * Players with a playCount of 0 or 1 see the first tip and start at step 0. Anyone with more
	 * plays skips straight to step 3 and the difficulty choice.
	 */
	private void showInstructions() {
		instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		batImage.setBackgroundResource(R.drawable.a_tapscreen);
		instructionsText.setText(getString(R.string.game_instruction1));
		if (playCount > 1) {
			batImage.setBackgroundResource(R.drawable.a_lookatword);
			instructionsText.setText(getString(R.string.game_instruction4));
			easyButton.setVisibility(View.VISIBLE);
			hardButton.setVisibility(View.VISIBLE);
			normalButton.setImageResource(R.drawable.a_stars2);
			stage = 3;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bNormal:
			// The summary is on screen and the stored flag was already cleared in onResume, so
			// only the field is reset here.
			if (finished == true) {
				finished = false;
				showInstructions();
			} else {
				if (stage == 0) {
					batImage.setBackgroundResource(R.drawable.a_lookatpic);
					instructionsText.setText(getString(R.string.game_instruction2));
					stage++;
				} else if (stage == 1) {
					batImage.setBackgroundResource(R.drawable.a_batgetletter);
					instructionsText.setText(getString(R.string.game_instruction3));
					stage++;
				} else if (stage == 2) {
					batImage.setBackgroundResource(R.drawable.a_lookatword);
					instructionsText.setText(getString(R.string.game_instruction4));
					easyButton.setVisibility(View.VISIBLE);
					hardButton.setVisibility(View.VISIBLE);
					normalButton.setImageResource(R.drawable.a_stars2);
					stage++;
					
				} else if (stage > 2){
					if (premium.equals("yes")) {
						normalButton.setEnabled(false);
						Intent normalIntent = new Intent(this, BatWordsX.class);
						normalIntent.putExtra("GAME_TYPE", 2);
						startActivity(normalIntent);
					} else {
						showBuyProDialog();
					}
				}
			}
			break;
		case R.id.bEasy:
			// For example, with playCount 3 a tap shows the ad, saves 4 and stops. The next tap
			// launches the game. If the ad has not loaded, that tap shows nothing.
			if (premium.equals("no") && playCount != 0) {
				if (playCount % 3 == 0) {
					playCount++;
					savePlayCount();
					showAd();
					break;
				}
		    }
			easyButton.setEnabled(false);
			Intent easyIntent = new Intent(this, BatWordsX.class);
			easyIntent.putExtra("GAME_TYPE", 1);
			startActivity(easyIntent);
			break;
		case R.id.bHard:
			if (premium.equals("yes")) {
				hardButton.setEnabled(false);
				Intent hardIntent = new Intent(this, BatWordsX.class);
				hardIntent.putExtra("GAME_TYPE", 3);
				startActivity(hardIntent);
			} else {
				showBuyProDialog();
			}
			break;
		}
	}
	
	/**
	 * A score above the stored best is saved immediately as the new high score. The label padding
	 * shrinks as the digit count grows so the values line up. For instance, a score of 7 pads
	 * "SCORE:" to 16 characters, while 1234 pads it to 9.
	 */
	private void prepareResultText() {

		
		
		if (score > highScore) {
			message="Congratulations!\n\nYou got a new HighScore!!!\n\n";
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(getString(R.string.sp_keybq), score);
			editor.commit();
			
		} else {
			message="Great Game!\n\n";
		}

		if (String.valueOf(score).length() == 1) {
			scoreText=String.format("%-16s%s", "SCORE:", score);
		} else if (String.valueOf(score).length() == 2) {
			scoreText=String.format("%-13s%s", "SCORE:", score);
		} else if (String.valueOf(score).length() == 3) {
			scoreText=String.format("%-11s%s", "SCORE:", score);
		} else if (String.valueOf(score).length() == 4) {
			scoreText=String.format("%-9s%s", "SCORE:", score);
		} else if (String.valueOf(score).length() == 5) {
			scoreText=String.format("%-5s%s", "SCORE:", score);
		}
		
		// Words and stars handle up to three digits.
		if (String.valueOf(words).length() == 1) {
			wordsText=String.format("%-15s%s", "WORDS:", words);
		} else if (String.valueOf(words).length() == 2) {
			wordsText=String.format("%-12s%s", "WORDS:", words);
		} else if (String.valueOf(words).length() == 3) {
			wordsText=String.format("%-10s%s", "WORDS:", words);
		}

		if (String.valueOf(stars).length() == 1) {
			starsText=String.format("%-16s%s", "STARS:", stars);
		} else if (String.valueOf(stars).length() == 2) {
			starsText=String.format("%-13s%s", "STARS:", stars);
		} else if (String.valueOf(stars).length() == 3) {
			starsText=String.format("%-11s%s", "STARS:", stars);
		}

	}

	
	private void showBuyProDialog() {
		String messageTitle;
		String message;
		String pTitle;
		final AlertDialog dialog;
		String iconId;

		// Dialog texts are looked up by name with the stored language code as a suffix, for
		// example "d_pro_" followed by the language code.
		messageTitle = getString(getResources().getIdentifier(
				"d_pro_" + language, "string", getPackageName()));
		message = getString(getResources().getIdentifier("d_pro2_" + language,
				"string", getPackageName()));
		pTitle = getString(getResources().getIdentifier("d_pro3_" + language,
				"string", getPackageName()));
		iconId = getString(getResources().getIdentifier("icon_" + appLanguage,
				"string", getPackageName()));
		// The icon name comes from a string resource, and a "p" is appended before it is resolved
		// as a drawable.
		iconId += "p";
		
		LayoutInflater li = getLayoutInflater();
	    View v = li.inflate(R.layout.d_buypro_l, null);
	    
	    ImageView iExit = (ImageView) v.findViewById(R.id.bExit);
		ImageView iIcon = (ImageView) v.findViewById(R.id.iIcon);
		TextView tDialog = (TextView) v.findViewById(R.id.tDialog);
		TextView tDialog2 = (TextView) v.findViewById(R.id.tDialog2);
		ImageView bOk = (ImageView) v.findViewById(R.id.bOk);

	    tDialog.setText(messageTitle + ".  " + pTitle);
	    tDialog2.setText(message);
	    iIcon.setBackgroundResource(getResources().getIdentifier(iconId, "drawable",
				getPackageName()));
	    
	    // Both branches currently apply the same size, because both sizes are computed as
	    // height/4.
	    if (largeLayout == true) {
	    	bOk.requestLayout();
	    	bOk.getLayoutParams().height = largeButtonSize;
	    	bOk.getLayoutParams().width = largeButtonSize;
	    } else {
	    	bOk.requestLayout();
	    	bOk.getLayoutParams().height = smallButtonSize;
	    	bOk.getLayoutParams().width = smallButtonSize;
	    }
	    
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.setView(v);
		
		// The transparent window background lets the custom layout's own shape show instead of the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		

		dialog.show();

		// Listeners are attached after show(). The market URI is tried first, and if no app
		// handles it, the web store page opens instead.
		bOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				final String appName = getString(R.string.app_url);
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ appName)));

				}
				dialog.dismiss();
			}

		});
		
		iExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}

		});
	}
	
    // **** AdMob interstitial ****
    
    private void loadAds() {
        // Premium users never create an interstitial. showAd is reached only on the non-premium
        // easy path.
        if (premium.equals("no")) {
        	String devMode;
        	devMode = getString(R.string.dev_mode);
    		// Create the interstitial
		    interstitialAd = new InterstitialAd(this);
		    // dev_mode selects between the live unit and the test unit. Any other value leaves the
		    // unit id unset.
		    if (devMode.equals("no")) {
		    	interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.inter_batwords));    // BatWords interstitial
		    } else if (devMode.equals("yes")) {
		    	interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.inter_test));   // Test Interstitial
		    }
		    // Set Ad Listener (for when the ad is closed)
		    interstitialAd.setAdListener(new AdListener() {
		    	// A fresh ad is loaded after each close so that one is ready for the next gated
		    	// tap.
		    	public void onAdClosed() {
		    		requestAd();
		    	}
		    });	
		// Start loading the ad now so that it is ready when it is needed
		requestAd();
        }
    }

    
    // Request an interstitial ad
	private void requestAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

    private void showAd() {
        // Show the ad.
        if (interstitialAd.isLoaded()) {
        	interstitialAd.show();
        }
    }

    /**
     * Persists the play count right away so that the ad counter survives leaving the screen before
     * the game starts.
     */
    private void savePlayCount() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("PLAY_COUNT", playCount);
		editor.commit();  		
    }
    
    
}
