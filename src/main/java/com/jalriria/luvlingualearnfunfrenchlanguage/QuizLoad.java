package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;

/**
 * Splash screen: records the device language and a splash-loaded flag, then closes itself after
 * two seconds.
 */
public class QuizLoad extends Activity {
	private boolean 	splashActive = true;
	SharedPreferences 	prefs;


	private void saveLanguage() {

		// retrieve user's language in a simple form
		String lang = "en";
		// Language and country alone, e.g. "zh_CN", without a script suffix such as "_#Hans".
		String langCode = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
		// The language code alone, e.g. "fr_FR" gives "fr"; a three-letter code such as "fil" stays whole.
		String langPrefix = Locale.getDefault().getLanguage();

		// Unlisted languages keep "en". Indonesian is stored as "in" whether the locale reports
		// "in" or "id".
		if (langPrefix.equals("en") || langPrefix.equals("es") || langPrefix.equals("fr") ||
			langPrefix.equals("ru") || langPrefix.equals("pt") || langPrefix.equals("de") ||
			langPrefix.equals("it") || langPrefix.equals("sv") || langPrefix.equals("cs") ||
			langPrefix.equals("nl") || langPrefix.equals("pl") || langPrefix.equals("da") ||
			langPrefix.equals("fi") || langPrefix.equals("ro") || langPrefix.equals("ja") ||
			langPrefix.equals("ko") || langPrefix.equals("th") || langPrefix.equals("vi") ||
			langPrefix.equals("tr") || langPrefix.equals("in") || langPrefix.equals("ms") ||
			langPrefix.equals("fa") || langPrefix.equals("ar") || langPrefix.equals("km") ||
			langPrefix.equals("ne") || langPrefix.equals("hi")) {
			// these languages need no further breakdown
			lang = langPrefix;
		}
		else {
			// try to break down language into additional categories
			if (langPrefix.equals("id")) {
				lang = "in"; // store Indonesian in the "in" form
			}
			else {
				// Chinese is told apart only by language and country: "zh_CN" gives "chs", "zh_TW"
				// gives "cht"; any other "zh" form stays "en".
				if (langCode.equals("zh_CN") || langCode.equals("zh_SG") || langCode.equals("zh_CHS")) {
					lang = "chs";
				}
				else {
					if (langCode.equals("zh_TW") || langCode.equals("zh_HK") || langCode.equals("zh_MO") || langCode.equals("zh_CHT")) {
						lang = "cht";
					}
				}
			}
		}

		// save this into prefs
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(getString(R.string.sp_keylang), lang);		
		editor.putBoolean(getString(R.string.key_splash_loaded), true);  
		// commit writes synchronously, so the values are stored before the splash closes.
		editor.commit();
		
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the splash is showing; only the timer's call closes it.
		if (!splashActive) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

		// set the background to appropriate color		
		String colorCode;				
		String premiumState = getString(R.string.is_premium);
		if (premiumState.equals("no")) {
			premiumState = prefs.getString(getString(R.string.i_premium), "no");
		}
		
		String appLanguage = getString(R.string.app_language);
		// The drawable name is the string resource "icon_" plus the app language, with "p"
		// appended for premium and "f" otherwise.
		int resourceCode = getResources().getIdentifier("icon_"+appLanguage, "string", getPackageName());		
		String iconName = getString(resourceCode);		
		
		if (premiumState.equals("yes")) {			
			colorCode = "#fedb1b";
			iconName += "p";
		}
		else {		
			colorCode = "#03d5fb";
			iconName += "f";
		}
	    
		setContentView(R.layout.lay_firstload);
		
		((RelativeLayout) findViewById(R.id.rLayout)).setBackgroundColor(Color.parseColor(colorCode));
		// retrieve the icon name from the config file, then get the identifier for that picture, so it can be set in the program
		((ImageView)findViewById(R.id.iIcon)).setBackgroundResource(getResources().getIdentifier(iconName, "drawable", getPackageName()));
		
		// save language into main SharedPrefs
		saveLanguage();

		
  		// display load screen for 2 seconds
  		new Handler().postDelayed(new Runnable(){
  			@Override
  			public void run() {            	 
  				splashActive = false;
  				onBackPressed();
  			}
		}, 2000);  		 
	}
}
