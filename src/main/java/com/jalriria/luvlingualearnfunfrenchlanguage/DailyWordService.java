package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Picks a random word from R.xml.daily_words, stores it in prefs for DailyWord and posts a
 * notification. onHandleIntent runs on the IntentService worker thread.
 */
public class DailyWordService extends IntentService {

    //notification channel and notification id
    private String channelId = "dalvivel_fr_f_01";
    /**
     * A fixed id, so each new daily word replaces the previous notification.
     */
    private int notificationId = 1;

    SharedPreferences prefs;

    /**
     * Order must match the attribute order inside each daily_words item, because the user's
     * attribute index is derived from the position in this array.
     */
    private String[] languageCodes = {"en","chs","cht","ja","ko","es", "fr", "ru", "pt","it","de","th","ar","vi","in","tr","fa",
            "sv","cs","nl","pl","hi","da","fi","km","ms","ne","ro"};

    public DailyWordService(){
        super("DailyWordService");
    }

    //build notification channel - added in API 26
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(){
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The user-visible name of the channel.
        CharSequence name = "Daily Word";

        // The user-visible description of the channel.
        String description = "Word shown once a day";

        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

        //Configure the notification channel
        mChannel.setDescription(description);

        // Runs before every notification. Recreating an existing channel id does not reset the
        // user's settings for that channel.
        mNotificationManager.createNotificationChannel(mChannel);
    }

    //show the notification using compat library - if on Oreo create and pass channelID
    private void showNotification(String bigText, String miniText){
        int icon = R.drawable.ic_notification;
        // N_MR1 is API 25, so channels are created only on API 26 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            icon = R.drawable.ic_notification_f;
            createChannel();
        }
        Intent notIntent = new Intent(DailyWordService.this, DailyWord.class);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK leaves
        // DailyWord as the only activity in that task.
        notIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingNotIntent = PendingIntent.getActivity(DailyWordService.this,
                0, notIntent, Build.VERSION.SDK_INT > 22 ? PendingIntent.FLAG_IMMUTABLE : 0);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(DailyWordService.this, channelId)
                        .setSmallIcon(icon)
                        .setContentTitle(bigText)
                        .setContentText(miniText)
                        .setPriority(0)
                        .setContentIntent(pendingNotIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(DailyWordService.this);
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        String storedLang = prefs.getString("KEY_LANG", "en");//default language
        boolean notificationOn = prefs.getBoolean("NOTIFICATIONS_ON", false);//default off
        // Device local time.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        //if notifications are on and it is between 8 AM and 9PM (hours 8-21)show the daily word
        if(notificationOn && hour > 7 && hour < 22){

            //get app language and phonetic info from resource file
            String appCode  = getResources().getString(R.string.app_language);
            String appPho = getResources().getString(R.string.uses_phonetics);
            String isPremium = getResources().getString(R.string.is_premium);

            String currentItem;
            int xmlRow = 1;

            //languages with phonetics start one row later
            if(appPho.equals("yes")){
                xmlRow = 2;
            }

            //adjust for Japanese app language which uses phonetics
            if(appCode.equals("ja") && xmlRow == 2){
                xmlRow = xmlRow + 1;//skip second phonetic row
            }

            //get position for user's language
            if(!storedLang.equals(appCode)){
                for(int i = 0; i < languageCodes.length; i++){
                    if(languageCodes[i].equals(appCode)){
                        xmlRow = xmlRow - 1; //back up one row in xml for each language that appears before app's language
                    }
                    if(storedLang.equals(languageCodes[i])){
                        break; //exit the for loop when we reach the user's language
                    }
                    //if we go to next language, add 1 to row
                    xmlRow++;
                }
            }else{
                //for users who keep default language as app language (usually english)
                xmlRow = xmlRow - 1;
            }

            //attribute index of the user's language in the xml item
            int storedRow = xmlRow + 2;

            //now pick random item number between 1 and 90 for the free app or 1 and 570 for the premium app
            Random random = new Random();
            // nextInt(n) returns 0 to n-1, so the +1 gives 1 to 90, or 1 to 570 for premium.
            int rndWord = random.nextInt((isPremium.equals("yes") ? 570 : 90)) + 1;
            // Element names in the XML take the form "item1" to "item570".
            currentItem = "item" + String.valueOf(rndWord);

            //get the word
            ArrayList<HashMap<String, String>> insertData = new ArrayList<>();

            XmlResourceParser wordList = getResources().getXml(R.xml.daily_words);

            if(appPho.equals("yes")){
                try{
                    //don't want range to be less than 3 or more than 30
                    if(storedRow < 3 || storedRow > 30){
                        storedRow = 4;
                    }
                    //now parse the XML
                    boolean itemFound = false;
                    int eventType = wordList.getEventType();
                    // Parsing stops at the first matching item.
                    while (eventType != XmlPullParser.END_DOCUMENT && (itemFound == false)){
                        if (eventType == XmlPullParser.START_TAG){
                            if(itemFound == false && wordList.getName().equals(currentItem)){
                                HashMap<String, String> data = new HashMap<>();
                                // The map is keyed by attribute name, so the first five attributes
                                // must be the app-language word, "ph", "en", "pc" and "sf", in any
                                // order.
                                data.put(wordList.getAttributeName(0), wordList.getAttributeValue(0));
                                data.put(wordList.getAttributeName(1), wordList.getAttributeValue(1));
                                data.put(wordList.getAttributeName(2), wordList.getAttributeValue(2));
                                data.put(wordList.getAttributeName(3), wordList.getAttributeValue(3));
                                data.put(wordList.getAttributeName(4), wordList.getAttributeValue(4));
                                data.put(wordList.getAttributeName(storedRow), wordList.getAttributeValue(storedRow));//this gets translation
                                insertData.add(data);

                                itemFound = true;
                            }


                        }
                        eventType = wordList.next();
                    }
                }
                catch (IOException e1){

                }
                catch (XmlPullParserException e2){
                }
                finally{
                    wordList.close();
                }

                //get the word to insert
                if(insertData != null){
                    String bigText =  insertData.get(0).get(appCode);
                    String miniText = insertData.get(0).get("ph") + " - " +  insertData.get(0).get(storedLang);

                    // bigText is null when the item has no attribute named after the app language,
                    // and miniText lacks a part when the item has no "ph" or user-language
                    // attribute. Then nothing is stored or shown.
                    if(bigText != null && insertData.get(0).get("ph") != null && insertData.get(0).get(storedLang) != null){
                        //store the info in prefs
                        SharedPreferences.Editor e = prefs.edit();
                        e.putString("DAILY_WORD_A", bigText); //word in app language
                        e.putString("DAILY_WORD_U", insertData.get(0).get(storedLang)); //word in user's language
                        e.putString("DAILY_WORD_P", insertData.get(0).get("ph")); //phonetic
                        e.putString("DAILY_WORD_E", insertData.get(0).get("en")); //english word
                        e.putString("DAILY_PIC", insertData.get(0).get("pc")); //picture name
                        e.putString("DAILY_RAW", insertData.get(0).get("sf")); //sound  file name
                        // commit writes synchronously on this worker thread, so DailyWord reads
                        // the new word when it is opened from the notification.
                        e.commit();
                        //show notification
                        showNotification(bigText, miniText);
                    }
                }


            }else{
                //language doesn't use phonetics
                try{
                    //if range is less than 2 or more than 29 use row 3
                    if(storedRow < 2 || storedRow > 29){
                        storedRow = 3;
                    }

                    //now parse the XML
                    boolean itemFound = false;
                    int eventType = wordList.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT && (itemFound == false)){
                        if (eventType == XmlPullParser.START_TAG){
                            if(itemFound == false && wordList.getName().equals(currentItem)){
                                HashMap<String, String> data = new HashMap<>();
                                // Without phonetics the first four attributes must be the
                                // app-language word, "en", "pc" and "sf".
                                data.put(wordList.getAttributeName(0), wordList.getAttributeValue(0));
                                data.put(wordList.getAttributeName(1), wordList.getAttributeValue(1));
                                data.put(wordList.getAttributeName(2), wordList.getAttributeValue(2));
                                data.put(wordList.getAttributeName(3), wordList.getAttributeValue(3));
                                data.put(wordList.getAttributeName(storedRow), wordList.getAttributeValue(storedRow));//this gets word in user's language
                                insertData.add(data);
                                itemFound = true;
                            }
                        }
                        eventType = wordList.next();
                    }
                }
                catch (IOException e1){

                }
                catch (XmlPullParserException e2){
                }
                finally{
                    wordList.close();
                }

                if(insertData != null){
                	String bigText =  insertData.get(0).get(appCode);
                    String miniText = insertData.get(0).get(storedLang);

                    if(bigText != null && miniText != null){
                        //store the info in prefs
                        SharedPreferences.Editor e = prefs.edit();
                        e.putString("DAILY_WORD_A", bigText); //word in app language
                        e.putString("DAILY_WORD_U", miniText); //word in user's language
                        // appPho is "no" in this branch, so DAILY_WORD_P keeps whatever value was
                        // stored earlier.
                        if(appPho.equals("yes")){
                            e.putString("DAILY_WORD_P", insertData.get(0).get("ph")); //phonetic - only store if used
                        }
                        e.putString("DAILY_WORD_E", insertData.get(0).get("en")); //english word
                        e.putString("DAILY_PIC", insertData.get(0).get("pc")); //picture name
                        e.putString("DAILY_RAW", insertData.get(0).get("sf")); //sound  file name
                        e.commit();

                        //show notification
                        showNotification(bigText, miniText);
                    }

                }

            }

        }
    }
}
