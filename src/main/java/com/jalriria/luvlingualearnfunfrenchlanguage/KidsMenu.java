/*
 * Shows a grid of children's course sets and rebuilds it from shared preferences and menu data
 * each time the activity resumes. onResume runs loadPreferences, which reads the language, premium
 * flag and stored progress, writes the progress back and builds the grid items. setupGrid then
 * inflates the layout and binds the adapter, and the saved scroll position is restored. A tap
 * stores the first visible position under "K_POS_COURSE" and then either opens KidsCourse with the
 * tapped index or shows a dialog linking to the store page. Back resets that stored position to 0.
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
import android.view.LayoutInflater;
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

public class KidsMenu extends AppCompatActivity implements AdapterView.OnItemClickListener{
	private GridView gridView;
	private String language, appLanguage, kidsKey, premium, title;
	private int savedPosition;
	private boolean lgeLayout;
	private ArrayList<QuizSetItem> setItems;
	private AlertDialog dialog;
	/**
	 * Assigned only in loadPreferences, so onItemClick and onBackPressed rely on onResume having
	 * run first.
	 */
	SharedPreferences prefs;
	//here is where wecan change category images //
	private String[] menuImages = { "mi_fruit", "mi_fruit", "mi_animals1", "mi_animals", "mi_numbers1", "mi_numbers2", 
			"mi_numbers3", "mi_numbers4", "mi_numbers5", "mi_food1", "mi_food2", "mi_body", "mi_body1", "mi_clothing1", 
			"mi_clothing2", "mi_places1", "mi_directions", "mi_interests", "mi_interests1", "mi_vegetables", "mi_vegetables", "mi_numbers6", 
			"mi_numbers7", "mi_numbers8", "mi_numbers9", "mi_numbers10", "mi_food1", "mi_food2", "mi_food3", "mi_food1", "mi_food2", "mi_food3", "mi_directions", 
			"mi_places1", "mi_directions", "mi_places1", "mi_directions", "mi_fruit", "mi_fruit", "mi_kids", "mi_animals1", "mi_animals", "mi_kids", 
			"mi_animals1", "mi_animals", "mi_food1", "mi_food2", "mi_food3","mi_food1", "mi_food2", "mi_food3", "mi_food1", "mi_food2", "mi_food3",
			"mi_body1", "mi_body", "mi_body1", "mi_body","mi_body1", "mi_body","mi_body1", "mi_body", "mi_clothing1", "mi_clothing2", "mi_clothing1", 
			"mi_clothing2",	"mi_clothing1",	"mi_clothing2", "mi_interests1", "mi_interests","mi_interests1", "mi_interests"
			, "mi_essentials","mi_essentials","mi_essentials" 
			, "mi_indoors","mi_indoors","mi_indoors","mi_indoors","mi_indoors","mi_indoors","mi_indoors"  
			, "mi_vegetables","mi_vegetables","mi_vegetables","mi_sports","mi_sports","mi_sports","mi_sports" 
			,"mi_restaurant","mi_restaurant","mi_restaurant"
			,"mi_colors","mi_colors","mi_colors" 
			,"mi_school","mi_school","mi_school","mi_school","mi_school","mi_school","mi_school","mi_school","mi_school" 
			,"mi_transport", "mi_transport","mi_transport"
			,"mi_outdoors", "mi_outdoors","mi_outdoors","mi_outdoors","mi_outdoors", "mi_outdoors" 
			,"mi_weather","mi_weather","mi_weather"
			,"mi_verbs","mi_verbs","mi_verbs","mi_verbs","mi_verbs","mi_verbs" 
			,"mi_verbs","mi_verbs","mi_verbs","mi_verbs","mi_verbs","mi_verbs"
			,"mi_adj","mi_adj","mi_adj","mi_adj","mi_adj","mi_adj"};
	/* LOAD PREFERENCES */
	private void loadPreferences(){
		appLanguage = getString(R.string.app_language);
        kidsKey = getString(R.string.sp_key_kids); 
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		premium =getString(R.string.is_premium);
		// The resource value decides first. Only when it is "no" does the stored purchase flag
		// override it, and that flag also defaults to "no". Any other resource value is used
		// unchanged.
		if(premium.equals("no")){premium = prefs.getString(getString(R.string.i_premium), "no");}
		language = prefs.getString(getString(R.string.sp_keylang), "en");
		lgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		title = prefs.getString(getString(R.string.i_title), "DalviVel");
        // "0" is the fallback when no progress string has been stored under kidsKey yet.
        String setsValue = prefs.getString(kidsKey, "0");
        // Read here but applied only in onResume, after setupGrid has created gridView.
        savedPosition = prefs.getInt("K_POS_COURSE", 0); // we are going to save the list position here to do with scrolling
       //get Course Data
		ArrayList<HashMap<String,String>> allItems = QuizLoader.loadMenuSets(this, "menu_kids_sets", LanguageHelper.languageKey(language));
		// Sized from the number of loaded menu rows, so the progress list follows the menu data
		// rather than the stored string's length.
		ArrayList<String> sets = LanguageHelper.buildProgressList(allItems.size(), setsValue); //get the status of each set
		// Writes the rebuilt list back under kidsKey, so stored progress matches what the grid
		// shows.
		saveSets(sets); //save array of sets and progress levels
		setItems = QuizSetItem.createItems(allItems, sets, language, menuImages);//get Menu Items
	}
	/* LOAD PREFERENCES */
	/* SETUP GRID*/
	private void setupGrid(){
		// Both sizes come from the screen width. For example, a 1080 px wide screen gives 216 for
		// this value and 270 for pictureHeight.
		int actionBarHeight = getResources().getDisplayMetrics().widthPixels/5;
		int pictureHeight = getResources().getDisplayMetrics().widthPixels/4;
		// Runs on every resume, so the layout, toolbar and adapter are recreated each time the
		// activity comes back.
		setContentView(R.layout.grid_course);
        setupToolbar();
		gridView = findViewById(R.id.gridView);
		CourseSetAdapter gridAdapter = new CourseSetAdapter(this, setItems,  pictureHeight, actionBarHeight, language, premium, lgeLayout, appLanguage);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
	}
    private void setupToolbar() {
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar, so these calls
        // must follow it.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
	/* SETUP GRID*/
	/* SAVE SETS */
	//save the status of each set as a comma-separated string
			private void saveSets(ArrayList<String> sets){
				// Joins the entries with commas. For example, ["1","0","2"] becomes "1,0,2", and
				// an empty list stores "".
				String data = "";
				for (int i = 0; i < sets.size(); i++ ){
					data = data + sets.get(i);
					if (i != sets.size() -1){ //do not add ',' to last number
						data = data +",";
					}
				}
				SharedPreferences.Editor editor = prefs.edit();
			    editor.putString(kidsKey, data);
			    // commit writes synchronously, so the value is on disk before the grid is built.
			    editor.commit();
			}
			//END SAVE SETS

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before any content is set, and setContentView only
        // happens later in onResume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }
	@Override//When an item is clicked on
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// Saves the first visible cell rather than the tapped one, so on return the grid reopens
		// at the same scroll offset.
		int firstPosition = gridView.getFirstVisiblePosition();
		SharedPreferences.Editor editor = prefs.edit(); //save our scroll position
	    editor.putInt("K_POS_COURSE", firstPosition);
	    editor.commit();
	    // Positions 0 to 29 are free. For example, position 29 opens for everyone, while position
	    // 30 shows the dialog unless premium is exactly "yes".
	    if(premium.equals("yes") || position<30){ //if the user is PRO or if the item is free
	    	openCourse(position);
		    }else{ //if the user is not PRO and the item is not free
		    	showBuyProDialog();
		    }
	}
	//Open the Card deck
	private void openCourse(int position){
		Intent intent = new Intent(this, KidsCourse.class);
	    // The grid index is passed as the set number.
	    intent.putExtra("SET_NO", position);
	    startActivity(intent);
	   overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	}
    private void showBuyProDialog() { // show 'buy pro' dialog
        // custom dialog
        int layout = R.layout.d_buypro1;
        // Arabic and Persian get a separate dialog layout.
        if (language.equals("ar") || language.equals("fa")) {
            layout = R.layout.d_buypro2;
        }
        // The resource name is built from the language code, for example "d_pro_fr". Each language
        // therefore needs all three strings, because getString throws when the identifier lookup
        // returns 0.
        final String message1 = getString(getResources().getIdentifier("d_pro_" + language, "string", getPackageName()));
        final String message2 = getString(getResources().getIdentifier("d_pro2_" + language, "string", getPackageName()));
        final String message3 = getString(getResources().getIdentifier("d_pro3_" + language, "string", getPackageName()));
        // The drawable name is the value of the "icon_" string for appLanguage with "p" appended.
        String iconName = getString(getResources().getIdentifier("icon_" + appLanguage, "string", getPackageName())) + "p";
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(layout, null);
        ImageView bExit = view.findViewById(R.id.bExit);
        ImageView iIcon = view.findViewById(R.id.iIcon);
        TextView tDialog = view.findViewById(R.id.tDialog);
        TextView tDialog2 = view.findViewById(R.id.tDialog2);
        ImageView bOk = view.findViewById(R.id.bOk);
        bOk.setBackgroundResource(getResources().getIdentifier("mi_google_play_badge", "drawable", getPackageName()));
        if (language.equals("fr") || language.equals("ru")) {
            tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else if (language.equals("ko") || language.equals("chs") || language.equals("cht") || language.equals("th") || language.equals("fa") || language.equals("ar")) {
            tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        } else {
            tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }
        // message1 and message3 go on separate lines in the large layout and share one line
        // otherwise.
        tDialog.setText(message1 + (lgeLayout ? "\n" : " ") + message3);
        tDialog2.setText(message2);
        iIcon.setBackgroundResource(getResources().getIdentifier(iconName, "drawable", getPackageName()));
        // Kept in a field so that onPause can dismiss it.
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);//can be closed by tapping outside or back button
        dialog.setView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //removes white border
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation; // animate dialog
        dialog.show();
        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String URL = getString(R.string.app_url);
                Intent intent;
                try {
                    // Tries the store's market scheme first. If no app handles it,
                    // ActivityNotFoundException sends the user to the web listing instead.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + URL));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + URL));
                    startActivity(intent);
                }
                // Closes the dialog after either link has been launched.
                dialog.dismiss();
            }
        });
        bExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routing Up through onBackPressed also resets the scroll position and plays the
                // slide-out animation.
                onBackPressed(); // do the same thing as a device 'Back' button press.
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }
	@Override
	public void onBackPressed() {
		SharedPreferences.Editor editor = prefs.edit(); //reset scroll position
	    // Resetting to 0 means the next visit starts at the top, because onResume skips restoring
	    // a zero position.
	    editor.putInt("K_POS_COURSE", 0);
	    editor.commit();
	    super.onBackPressed();
	    // Set after super.onBackPressed so it overrides the default finish transition.
	    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
	@Override
	protected void onPause() {
		// Dismisses any showing dialog so it does not outlive the paused activity. The field
		// itself keeps its reference.
		if (dialog != null) {if (dialog.isShowing()) {dialog.dismiss();}}
		super.onPause();
	}
    @Override
    protected void onResume() {
        super.onResume();
        // Must run before setupGrid, which needs setItems, premium, language and lgeLayout filled
        // in.
        loadPreferences();
        setupGrid();
        // Position 0 is skipped because a freshly built grid already starts there.
        if(savedPosition >0){gridView.setSelection(savedPosition);} // scroll list to last saved position
    } 
}
