/*
 * Shows a scrollable list of grammar sets built from localized titles and stored progress, and
 * opens the quiz for a tapped set or a premium purchase dialog when that set is locked. onResume
 * drives the work: loadSettings reads resources and shared preferences into fields, then
 * setupListView inflates the layout and binds the adapter, and only then is the saved scroll
 * position restored. Each tap saves the first visible row to the same preferences, so the list
 * reopens at that scroll position. The dialog is kept in a field so its buttons and onPause can
 * dismiss it.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ZGrammar1Menu extends AppCompatActivity implements AdapterView.OnItemClickListener
{

    /**
     * Read from preferences; when true the dialog puts a line break between prefix and call to
     * action, and the flag is also passed to the adapter.
     */
    private boolean largeLayout;
    
    private ListView listView;
    
    private AlertDialog premiumDialog;
    
    private ArrayList<MenuEntry> menuEntries;
    
    private String[] titles;
    
    /**
     * Index of the first visible row, saved on each tap and reapplied in onResume only when above
     * 0.
     */
    private int listPosition;
    
    SharedPreferences prefs;
    
    /**
     * isPremium is compared with "yes"; any other value leaves the later sets locked.
     */
    private String setNoExtraKey, progressKey, listPositionKey, languageCode, isPremium, appTitle, appLanguage;
    
    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id)
    {
        // Stores the top visible row rather than the tapped one, so the list comes back at the
        // same scroll offset.
        int newListPosition = listView.getFirstVisiblePosition();
            
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(listPositionKey, newListPosition);
        editor.commit();
    
        // Later items are locked without premium, with per-language exceptions
        if (!isPremium.equals("yes") && position >= 17 && (!appLanguage.equals("es") || position <= 61) && (!appLanguage.equals("ko") || position >= 20)) {
            // Examples: position 30 with app language es is locked because 30 ≤ 61, while position
            // 70 with es is open; with ko, position 18 is open because it is below 20 and 25 is
            // locked; positions 0 to 16 are open for every language.
            this.showPremiumDialog();            
        } else {
            Intent intent = new Intent(this, ZGrammar1Quiz.class);
            // The quiz receives the row index as the set number under the key read from
            // R.string.i_set_no.
            intent.putExtra(setNoExtraKey, position);
            startActivity(intent);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        }
    }

    /**
     * Builds a new dialog on each call. Texts are looked up by name, so every languageCode
     * reaching here needs d_pro_, d_pro2_ and d_pro3_ string resources; getIdentifier returns 0
     * for a missing name and getString then throws.
     */
    private void showPremiumDialog()
    {
        int dialogLayout = R.layout.d_buypro1;
        if (this.languageCode.equals("ar") || this.languageCode.equals("fa")) {
            dialogLayout = R.layout.d_buypro2;
        }
        String textPrefix = getString(getResources().getIdentifier("d_pro_" + languageCode, "string", getPackageName()));
        String textBody = getString(getResources().getIdentifier("d_pro2_" + languageCode, "string", getPackageName()));
        String textCTA = getString(getResources().getIdentifier("d_pro3_" + languageCode, "string", getPackageName()));
        // The icon_ string is keyed by the app's target language, not the UI language, and its
        // value plus "p" names the drawable: a value of "abc" loads drawable "abcp".
        String iconName = getString(getResources().getIdentifier("icon_" + appLanguage, "string", getPackageName()));
        iconName += "p";
        
        View dialogLayoutObject = getLayoutInflater().inflate(dialogLayout, null);
        ImageView exitButton = (ImageView) dialogLayoutObject.findViewById(R.id.bExit);
        ImageView iconImageView = (ImageView) dialogLayoutObject.findViewById(R.id.iIcon);
        TextView promptTextView1 = (TextView) dialogLayoutObject.findViewById(R.id.tDialog);
        TextView promptTextView2 = (TextView) dialogLayoutObject.findViewById(R.id.tDialog2);
        ImageView purchaseButton = (ImageView) dialogLayoutObject.findViewById(R.id.bOk);
        purchaseButton.setBackgroundResource(getResources().getIdentifier("mi_google_play_badge", "drawable", getPackageName()));
            
        // fr and ru get 22 and 24 dip, the listed codes 26 for both views, all others 24 for both.
        if (this.languageCode.equals("fr") || this.languageCode.equals("ru")) {
            promptTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            promptTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);            
        }              
        else if (this.languageCode.equals("ko") || this.languageCode.equals("chs") || this.languageCode.equals("cht") || this.languageCode.equals("th") || this.languageCode.equals("fa") || this.languageCode.equals("ar")) {
            promptTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            promptTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        }
        else {
            promptTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            promptTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }
            
        // With the large layout the prefix and call to action go on separate lines.
        String space = largeLayout ? "\n" : " ";
        promptTextView1.setText(textPrefix + space + textCTA);
        promptTextView2.setText(textBody);
        iconImageView.setBackgroundResource(getResources().getIdentifier(iconName, "drawable", getPackageName()));
        // The transparent window background leaves only the inflated layout visible, and the
        // animation style is set on the window attributes before show().
        premiumDialog = new AlertDialog.Builder(this).create();
        premiumDialog.setCancelable(true);
        premiumDialog.setView(dialogLayoutObject);
        premiumDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        premiumDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation; 
        premiumDialog.show();
        
        // Listeners are attached after show() and act on the same premiumDialog field.
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final String appPackageName = getString(R.string.app_url);
                // Tries the market: URI first; if no activity can handle it, the store's web page
                // is opened instead, and the dialog is dismissed after either path.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } 
                
                catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }    
                
                premiumDialog.dismiss();
            }
        });
    
        exitButton.setOnClickListener(new View.OnClickListener() {
        
            @Override
            public void onClick(View v) {
                premiumDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // The slide-back animation is set after super.onBackPressed() so it applies to the
        // finishing transition; the toolbar's up button reuses this path.
        super.onBackPressed();
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // No content view is set here; onResume inflates it each time after the settings load,
        // which keeps these window flags applicable.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean applyBackAnims = true;
        
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
                
            default:
                applyBackAnims = false;
                break;
        }

        // Returns true for the home item, which was handled; other items go to the superclass.
        return applyBackAnims || super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause()
    {
        // Closes an open dialog when the activity pauses; a fresh one is built on the next locked
        // tap.
        if (premiumDialog != null && premiumDialog.isShowing()) {
            premiumDialog.dismiss();
        }
        
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        // loadSettings must run first because setupListView reads menuEntries, isPremium,
        // largeLayout, appLanguage and appTitle; restoring the position needs the listView that
        // setupListView just created.
        super.onResume();
        this.loadSettings();
        this.setupListView();
        
        if (listPosition > 0) {
            listView.setSelection(listPosition);
        }
    }

    /**
     * Joins the entries with commas and no trailing comma, so ["2","0","5"] becomes "2,0,5", then
     * writes the result synchronously under progressKey.
     */
    private void saveProgress(ArrayList<String> progressList)
    {
        String score = "";
        
        for (int i = 0; i < progressList.size(); i++)
        {
            score += progressList.get(i);
        
            if (i != progressList.size() - 1)
            {
                score += ",";
            }
        }
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(progressKey, score);
        editor.commit();
    }

    private void loadSettings()
    {
        setNoExtraKey = getString(R.string.i_set_no);
        appLanguage = getString(R.string.app_language);
        progressKey = getString(R.string.sp_keygqx);
        // The list position key is fixed, unlike the resource-defined progress key.
        listPositionKey = "LISTPOS_GRAMX";
        
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        appTitle = prefs.getString(getString(R.string.i_title), "DalviVel");
        
        // A build whose is_premium resource reads "no" falls back to the IS_PREMIUM preference;
        // any other resource value is used as is.
        isPremium = getString(R.string.is_premium);
        
        if (isPremium.equals("no")) {
            isPremium = prefs.getString("IS_PREMIUM", "no");
        }
    
        // Only the listed language codes have their own g_titles_ array; every other code,
        // including the default "en", uses the English titles.
        if (languageCode.equals("ko") || languageCode.equals("ja") || languageCode.equals("chs") || languageCode.equals("cht") || languageCode.equals("es") || languageCode.equals("fr") || languageCode.equals("ru") || languageCode.equals("pt") || languageCode.equals("it") || languageCode.equals("de") || languageCode.equals("th") || languageCode.equals("vi") || languageCode.equals("in") || languageCode.equals("tr") || languageCode.equals("pl")) {
            titles = getResources().getStringArray(getResources().getIdentifier("g_titles_" + languageCode, "array", getPackageName()));
        } else {
            titles = getResources().getStringArray(getResources().getIdentifier("g_titles_en", "array", getPackageName()));
        }
        
        listPosition = prefs.getInt(listPositionKey, 0);
        
        // Progress defaults to "0" when nothing is stored; the list built from it with the title
        // count is saved back at once and paired with the titles into menu entries.
        String rawProgressString = prefs.getString(progressKey, "0");
        ArrayList<String> progressList = LanguageHelper.buildProgressList(titles.length, rawProgressString);
        this.saveProgress(progressList);
        
        menuEntries = MenuEntry.create(titles, progressList);
    }
    
    private void setupListView()
    {
        // Inflated on every resume, which replaces the previous views, adapter and click listener.
        setContentView(R.layout.z_gram_menu_en);
        this.setupToolbar();
        
        listView = (ListView) findViewById(R.id.listView1);
        // Both calls remove the row separators.
        listView.setDividerHeight(0);
        listView.setDivider(null);
        
        MenuAdapter adapter = new MenuAdapter(this, menuEntries, isPremium, largeLayout, appLanguage);
        listView .setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
    
    private void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // appTitle comes from preferences, with a fixed fallback when none is stored.
        this.getSupportActionBar().setTitle(appTitle);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
