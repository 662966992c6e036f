/*
 * Shows the phrase-book sets as an expandable list, one group per category, and opens MultiQuiz
 * for a chosen set or a premium dialog for a locked one. Each onResume runs loadSetsList,
 * loadSomeMore and loadExpandableList in that order, so every later step reads fields set by the
 * earlier ones. State is shared through the "prefs_string" preferences: the active course key
 * names the entry that holds the comma-separated progress string, and "LIST_POSITION5" records
 * which group to reopen. A child click turns the group and child position into a flat set number
 * and passes it, along with a title and a file name, to MultiQuiz.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiMenu extends AppCompatActivity {
    SharedPreferences prefs;
    private AlertDialog alertDialog;
    private ArrayList<HashMap<String, String>> quizInfo;
    private String premium;
    private String code;
    private int langNo;
    private boolean layoutBoolean;
    private String setKey;
    private String courseCode;
    private String[] list1;  // set names in English
    private String[] list2;  // set names in the selected language
    /**
     * Keyed by translated group name (the list2 entries) and holding each child's title in the
     * selected language; locks and progressLists use the same keys and child order.
     */
    private HashMap<String, List<String>> translatedTitles;
    /**
     * Unlike the other maps, this one is keyed by the English group name from list1, so a click
     * looks it up through list1 rather than list2.
     */
    private HashMap<String, List<String>> subCategories;
    private HashMap<String, List<String>> locks;
    private ExpandableListView listView;
    private String setNo;
    private String xmlSet;
    private String setName;

    private String[] group1XmlFiles = {"zgre_1", "zint_1", "znum_1", "ztra_1", "zsho_1", "zadj_1", "zani_1", "zani_1", "zcou_1", "zfoo_1",
            "znum_1", "zsch_1", "zeme_1", "zdir_1", "zeme_1", "zsch_1", "ztim_1", "zver_1", "zwor_1", "zwor_1"};

    private String[] group2XmlFiles = {"zgre_2", "zint_2", "znum_2", "ztra_2", "zsho_2", "zadj_2", "zani_2", "zani_2", "zcou_2", "zfoo_2",
            "znum_2", "zsch_2", "zeme_2", "zdir_2", "zeme_2", "zsch_2", "ztim_2", "zver_2", "zwor_2", "zwor_2"};

    private String app_Title;
    /**
     * Child count of each group, in group order; onChildClick adds these up to turn a group and
     * child position into a flat set number.
     */
    private int[] lengths;
    private HashMap<String, List<String>> progressLists;
    private String language;
    /**
     * Group to expand when the screen resumes, or -1 for none; read once from prefs in
     * loadSetsList.
     */
    private int savedGroup;

    // stores the list as a comma-separated string under the active course key
    private void loadSetList(ArrayList<String> setsList) {
        // Joins with commas and no trailing comma, so ["0","1","0"] is saved as "0,1,0" and an
        // empty list as "". commit() writes synchronously, so the value is stored before the
        // method returns.
        String actionString = "";
        for (int i = 0; i < setsList.size(); i++) {
            actionString += setsList.get(i);
            if (i != setsList.size() - 1) {
                actionString += ",";
            }
        }
        SharedPreferences.Editor ed = this.prefs.edit();
        ed.putString(this.setKey, actionString);
        ed.commit();
    }

    /**
     * Must run before the other two loaders because it sets code, courseCode, setKey, premium and
     * layoutBoolean, which they read.
     */
    private void loadSetsList() {
        this.language = this.getString(R.string.app_language);
        this.setNo = this.getString(R.string.i_set_no);
        this.xmlSet = this.getString(R.string.i_xml_file);
        this.setName = this.getString(R.string.i_set_name);

        prefs = this.getSharedPreferences("prefs_string", MODE_PRIVATE);
        this.code = this.prefs.getString(this.getString(R.string.sp_keylang), "en");
        this.layoutBoolean = this.prefs.getBoolean(this.getString(R.string.sp_lgelayout), false);

        this.app_Title = this.prefs.getString(this.getString(R.string.i_title), "DalviVel");
        // langNo is used only at click time, to choose between the "_1" and "_2" file-name arrays.
        this.langNo = LanguageHelper.getLanguageIndex(this.code);
        this.premium = this.getString(R.string.is_premium);
        // A "no" in the build resource is replaced by the stored preference, while any other build
        // value is kept as it is and the preference is not read.
        if (premium.equals("no")) {
            this.premium = this.prefs.getString(this.getString(R.string.i_premium), "no");  // check if premium is checked, if not, check prefs
        }
        this.prefs.getString(this.getString(R.string.key_qc), "0");
        this.setKey = this.prefs.getString(this.getString(R.string.key_qs), "0");  // which course is currently activated
        this.savedGroup = this.prefs.getInt("LIST_POSITION5", -1);

        // setKey names the entry for the active course, and courseCode is the progress string that
        // loadSetList later writes back under that same key.
        this.courseCode = this.prefs.getString(this.setKey, "0");
        this.lengths = this.getResources().getIntArray(R.array.set_lengths);
    }

    /**
     * Groups the loaded quiz rows by their "sn" field into one child list per category, keeping
     * lock, English title, translated title and progress in parallel child order.
     */
    private void loadSomeMore() {
        this.quizInfo = QuizLoader.loadMenuSets(this, "menu_pbook", LanguageHelper.languageKey(this.code));
        // The progress list is indexed like quizInfo, since row j later takes setsList.get(j) as
        // its progress value.
        ArrayList<String> setsList = LanguageHelper.buildProgressList(this.quizInfo.size(), this.courseCode);

        this.loadSetList(setsList);

        this.list1 = this.getResources().getStringArray(R.array.setp_en);
        // The per-language array is found by the name "setp_" plus the language code and has to
        // have at least as many entries as setp_en, because both are read with the same index.
        this.list2 = this.getResources().getStringArray(this.getResources().getIdentifier("setp_" + this.code, "array", this.getPackageName()));

        this.translatedTitles = new HashMap<>();
        this.subCategories = new HashMap<>();
        this.locks = new HashMap<>();
        this.progressLists = new HashMap<>();

        // Groups are matched to rows by the English name, and the results are stored under the
        // translated name; two groups with the same translated name would share one map entry, and
        // the later group would replace the earlier one.
        for (int i = 0; i < this.list1.length; i++) {
            String englishName = this.list1[i];
            String translatedName = this.list2[i];
            List<String> groupTitles = new ArrayList<>();
            List<String> groupProgress = new ArrayList<>();
            List<String> groupLocks = new ArrayList<>();
            List<String> groupEnglishTitles = new ArrayList<>();

            for (int j = 0; j < this.quizInfo.size(); j++) {
                // Each row is scanned once per group, so a row whose "sn" matches no entry in
                // list1 appears in no group.
                if (this.quizInfo.get(j).get("sn").equals(englishName)) {
                    groupLocks.add(this.quizInfo.get(j).get("lk"));  // "0" = premium only
                    groupEnglishTitles.add(this.quizInfo.get(j).get("en"));
                    groupTitles.add(this.quizInfo.get(j).get(this.code));
                    groupProgress.add(setsList.get(j));
                }
            }

            this.locks.put(translatedName, groupLocks);
            this.subCategories.put(englishName, groupEnglishTitles);
            this.translatedTitles.put(translatedName, groupTitles);
            this.progressLists.put(translatedName, groupProgress);
        }
    }

    private void loadExpandableList() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();  // dynamic design for different screen size
        // A sixth of the screen width in pixels, e.g. 1080 wide gives 180, handed to the adapter
        // as a size.
        int dpWidth = displayMetrics.widthPixels / 6;

        setContentView(R.layout.exp_langmenu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(app_Title);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ExpandableListView) findViewById(R.id.lvExp);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        // The adapter gets list2 as the group order and the maps keyed by those same names, so
        // group position i corresponds to list2[i] and list1[i].
        ExpandableMenuAdapter listAdapter = new ExpandableMenuAdapter(this, list2, translatedTitles, progressLists, locks, dpWidth, this.premium, this.layoutBoolean);
        listView.setAdapter(listAdapter);

        // Listview Group click listener
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return false;
            }
        });

        // Listview Group expanded listener
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        // Listview Group collapsed listener
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // Listview on child click listener
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Adds the lengths of all earlier groups and then the child position; for example,
                // with lengths starting {10, 12}, group 2 child 3 gives 10 + 12 + 3 = 25.
                int sum = 0;
                for (int i = 0; i < groupPosition + 1; i++) {
                    if (i < groupPosition) {
                        sum += lengths[i];
                    } else if (i == groupPosition) {
                        sum += childPosition;
                        break;
                    }
                }
                // A lock value of "0" blocks the set only while premium is exactly "no"; any other
                // premium value opens it.
                if (locks.get(list2[groupPosition]).get(childPosition).equals("0") && premium.equals("no")) {
                    showDialog();
                } else {
                    // Saves the group before leaving, so when this screen resumes, onResume
                    // expands and scrolls back to it.
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putInt("LIST_POSITION5", groupPosition);
                    ed.commit();
                    Intent i = new Intent(MultiMenu.this, MultiQuiz.class);
                    // The extra keys are string resource values read in loadSetsList, so MultiQuiz
                    // has to read them with the same keys.
                    i.putExtra(setName, subCategories.get(list1[groupPosition]).get(childPosition));
                    // group1XmlFiles and group2XmlFiles are indexed by group position, so each
                    // needs an entry for every group in list2. langNo 1 takes the "_1" file names
                    // and every other language takes "_2".
                    if (langNo == 1) {
                        i.putExtra(xmlSet, group1XmlFiles[groupPosition]);
                    } else {
                        i.putExtra(xmlSet, group2XmlFiles[groupPosition]);
                    }
                    // The flat number computed above is passed, not the child position within the
                    // group.
                    i.putExtra(setNo, sum);
                    startActivity(i);
                    overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                }
                return false;
            }
        });
    }

    /**
     * Builds and shows the upgrade dialog; the strings are looked up by name with the language
     * code as a suffix, so every code needs d_pro_, d_pro2_ and d_pro3_ string resources.
     */
    private void showDialog() {
        int dId;
        // Only the codes "ar" and "fa" use the second dialog layout.
        if (this.code.equals("ar") || this.code.equals("fa")) {
            dId = R.layout.d_buypro2;
        } else {
            dId = R.layout.d_buypro1;
        }

        String premiumNotice = this.getString(this.getResources().getIdentifier("d_pro_" + this.code, "string", getPackageName()));
        String fullVersionOffer = this.getString(this.getResources().getIdentifier("d_pro2_" + this.code, "string", this.getPackageName()));
        String upgradeNotice = this.getString(this.getResources().getIdentifier("d_pro3_" + this.code, "string", this.getPackageName()));
        // The icon drawable's name is the value of the icon_ string for the app language plus a
        // trailing "p".
        String iconName = this.getString(this.getResources().getIdentifier("icon_" + language, "string", this.getPackageName())) + "p";

        View v = this.getLayoutInflater().inflate(dId, null);
        ImageView close = (ImageView) v.findViewById(R.id.bExit);
        ImageView icon = (ImageView) v.findViewById(R.id.iIcon);
        TextView messageText = (TextView) v.findViewById(R.id.tDialog);
        TextView offerText = (TextView) v.findViewById(R.id.tDialog2);
        ImageView image = (ImageView) v.findViewById(R.id.bOk);

        image.setBackgroundResource(this.getResources().getIdentifier("mi_google_play_badge", "drawable", this.getPackageName()));

        // Text sizes in sp: fr and ru get 22/24, the listed scripts 26/26, and all other codes
        // 24/24.
        if (this.code.equals("fr") || this.code.equals("ru")) {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            offerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } else if (this.code.equals("ko") || this.code.equals("chs") || this.code.equals("cht") || this.code.equals("th") || this.code.equals("fa") || this.code.equals("ar")) {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            offerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        } else {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            offerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }

        String message;
        // With layoutBoolean set, the two notices are placed on separate lines; otherwise they are
        // joined by a space.
        if (this.layoutBoolean) {
            message = premiumNotice + "\n" + upgradeNotice;
        } else message = premiumNotice + " " + upgradeNotice;

        messageText.setText(message);
        offerText.setText(fullVersionOffer);
        icon.setBackgroundResource(this.getResources().getIdentifier(iconName, "drawable", this.getPackageName()));

        // The dialog is kept in a field so that onPause can dismiss it if it is still showing.
        this.alertDialog = new AlertDialog.Builder(this).create();
        this.alertDialog.setCancelable(true);
        this.alertDialog.setView(v);
        this.alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        this.alertDialog.show();

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // market link will open market, but not initiate a payment
                final String appPackageName = getString(R.string.app_url);
                try {
                    // Tries the market: URI first; if no activity can handle it, opens the web
                    // store page for the same package id.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                alertDialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Clears the saved group to -1 so that the list opens with every group collapsed the next
        // time this screen is entered.
        SharedPreferences.Editor ed = this.prefs.edit();
        ed.putInt("LIST_POSITION5", -1);
        ed.commit();

        super.onBackPressed();
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before any content view is set; setContentView only happens later, in
        // onResume.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it also clears the saved group
            // and plays the same exit animation.
            case android.R.id.home:
                onBackPressed();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    protected void onPause() {
        if (this.alertDialog != null) {
            if (this.alertDialog.isShowing()) {
                this.alertDialog.dismiss();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The content view, adapter and data are rebuilt on every resume, so progress saved by
        // MultiQuiz shows up when the user returns.
        this.loadSetsList();
        this.loadSomeMore();
        this.loadExpandableList();

        // reopen and scroll to the group that was last opened
        if (this.savedGroup >= 0) {
            this.listView.expandGroup(this.savedGroup);
            this.listView.setSelection(this.savedGroup);
        }
    }
}
