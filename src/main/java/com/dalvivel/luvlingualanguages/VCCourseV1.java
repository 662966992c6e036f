/*
 * Runs one lesson set as a sequence of quiz stages on one screen. Stage 2 matches a shown or
 * spoken phrase to one of four pictures, stage 3 picks the phrase for a picture from three
 * buttons, and stages 4 and 5 pick a meaning for a phrase and then a phrase for a meaning.
 * onCreate loads up to eight items into numbered slots and derives every question list, onResume
 * loads their sounds, and onClick routes taps on the screen's views. Each answer goes through
 * showFeedback, which raises counters, score, progress bar and history strings and then posts
 * delayed actions; advanceStage reads those counters to choose the next round or stage.
 */
package com.dalvivel.luvlingualanguages;

import a2.SoundPoolHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogBuilder;

import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import d.CustomDialog;

import i2.AnimatorAction;
import i2.ClickAction;
import i2.CourseItem;
import i2.CourseLoader;
import i2.DelayedAction;
import i2.SoundLoadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import l2.ResourceHelper;

import m.StringUtil;

/**
 * Passes itself, with an integer code, to every DelayedAction, ClickAction, AnimatorAction and
 * SoundLoadListener it creates.
 */
public class VCCourseV1 extends Activity implements View.OnClickListener {

    public static final int NO_FLAG = 0x0;

    /**
     * Held as fields so that onDestroy can dismiss whichever of them is still showing.
     */
    public CustomDialog infoDialog;
    public CustomDialog toastDialog;
    public CustomDialog backDialog;

    public Button button3A;
    public Button button3B;
    public Button button3C;
    public Button button4A;
    public Button button4B;
    public Button button4C;

    public ImageView instructionImage;
    public ImageView exitButtonImage;
    public ImageView backButton;
    public ImageView romanButton;
    public ImageView answersButton;
    public ImageView soundsButton;
    public ImageView listen2Image;
    public ImageView image2A;
    public ImageView image2B;
    public ImageView image2C;
    public ImageView image2D;
    public ImageView answer2A;
    public ImageView answer2B;
    public ImageView answer2C;
    public ImageView answer2D;
    public ImageView image3;
    public ImageView listen3Image;
    public ImageView listen4Image;

    public RelativeLayout instructionLayout;
    public RelativeLayout scoreBar;
    public RelativeLayout instructionLayout2;
    public RelativeLayout instructionLayout3;
    public ScrollView scrollView;

    public TextView instructionText;
    public TextView instructionBuffer;
    public TextView scoreText;
    public TextView totalText;
    public TextView scoreBackground;
    public TextView text2;
    public TextView text4;

    /**
     * Eight slots indexed by each item's "o" value; a slot that no item names stays an empty map.
     */
    public ArrayList<HashMap<String, String>> courseData;
    /**
     * Stage-2 question order: slots 0–3, shuffled once in onCreate and again by advanceStage
     * before the second pass.
     */
    public ArrayList<HashMap<String, String>> questions;
    /**
     * Stage-3 items built from slots 0–3 in slot order and indexed by quizCount2; secondSet is
     * built from slots 4–7 and feeds the two lesson listings.
     */
    public ArrayList<CourseItem> firstSet;
    public ArrayList<CourseItem> secondSet;
    /**
     * Stage-4 rounds, indexed by lessonCount1; listing2 holds the stage-5 rounds, indexed by
     * lessonCount2.
     */
    public ArrayList<CourseItem> listing1;
    public ArrayList<CourseItem> listing2;
    /**
     * currentItem is the stage-3 round's item and currentEntry the stage-4 or stage-5 round's
     * item; they are kept apart because refreshLabels and showFeedback read the one that matches
     * the stage.
     */
    public CourseItem currentItem;
    public CourseItem currentEntry;
    /**
     * Image keys of the first itemCount slots, kept parallel to soundIds: position i in both
     * refers to courseData slot i, so playSound can turn a key into a sound id.
     */
    public ArrayList<String> picsUsed;

    /**
     * Set by showFeedback in stages 3–5 and cleared when the next round is prepared; choice and
     * listen taps are ignored while it is set. Stage 2 disables its views instead.
     */
    public boolean inputLocked;
    /**
     * When true, showFeedback builds no answer dialog and posts the next step directly; the value
     * is saved under the answers_off key.
     */
    public boolean answersHidden;
    public boolean darkMode;
    public boolean usesPhonetics;
    /**
     * True only when the latest showFeedback call received the right answer.
     */
    public boolean feedbackShown;
    public boolean largeLayout;
    /**
     * Set once stage 5 is used up; it switches onBackPressed from the back menu to posting the
     * closing action.
     */
    public boolean finishing;
    public boolean romanHidden;
    public boolean soundEnabled;
    public boolean soundsOff;
    /**
     * In stage 2 with sounds on, a true value hides the phrase behind "?"; it is turned on for the
     * second pass and cleared by tapping the text.
     */
    public boolean hintShown;
    /**
     * Shared guard of showToast and onBackPressed: while it is true neither a new toast nor the
     * back menu is built.
     */
    public boolean toastShown;

    /**
     * Stage-2 answers given in the current pass, 0 to 4; it is also the index into questions.
     */
    public int quizCount1;
    public int quizCount2;
    public int lessonCount1;
    public int lessonCount2;
    public int level;
    /**
     * Finished stage-2 passes: reaching 1 starts a reshuffled second pass, reaching 2 ends stage
     * 2.
     */
    public int pairCount;
    /**
     * Grows by 10 for each right answer, in every stage.
     */
    public int score;
    /**
     * Width added to the progress bar per answer; progressWidth is the running total.
     */
    public int segmentWidth;
    public int progressWidth;
    public int paddingValue;
    public int smallButtonHeight;
    public int largeButtonHeight;
    public int listenImageSize;
    public int smallImageSize;
    public int textHeight;
    public int scoreBarHeight;
    public int scoreTextHeight;
    public int dialogIconSize;
    public int scoreBarWidth;
    /**
     * Current stage; the code handles 2 to 5 and starts at 2.
     */
    public int stage = 2;
    /**
     * 1-based position of the right choice in the current round, compared with the guess in
     * showFeedback and the highlight methods.
     */
    public int correctAnswer;
    /**
     * 6 for levels 0–1 and 8 from level 2; the length of picsUsed and soundIds.
     */
    public int itemCount;
    public int correctSoundId;
    public int wrongSoundId;

    /**
     * Milliseconds for Handler.postDelayed and view animations; answerDelay alone can change,
     * through the answers toggle.
     */
    public final long initialDelay;
    public final long fadeOutDuration;
    public final long fadeInDuration;
    public final long shortDelay;
    public long answerDelay;

    /**
     * Grows by each chosen answer followed by "xz"; allAnswers and allPhrases grow with each
     * round's right answer and prompt, passed to StringUtil.appendAll with the same "xz".
     */
    public String historyText;
    public String allAnswers;
    public String allPhrases;
    public String feedbackImage;
    /**
     * Right answer of the round: an image name in stage 2, the phrase text in stages 3 and 5, the
     * meaning in stage 4; stage-2 taps are compared with it.
     */
    public String correctImage;
    /**
     * Key that playSound looks up in picsUsed to find the slot whose sound to play.
     */
    public String currentSound;
    public String chosenFile;
    public String appLanguage;
    public String phraseKey;
    public String filenameKey;
    public String imageKey;
    public String romKey;
    public String courseLanguage;
    public String setNameKey;
    public String setNoKey;
    public String feedbackText;
    public String imageResource;
    public String currentPhrase;
    public String romanPhrase;
    public String choice1Text;
    public String choice2Text;
    public String choice3Text;
    public String choice4Text;
    public String chosenSet;

    /**
     * SoundPool ids per slot, rebuilt in each onResume because onPause releases the pool.
     */
    public int[] soundIds;
    public SoundPool soundPool;
    public SharedPreferences preferences;

    /**
     * The history strings start empty so that the first string concatenation does not begin with
     * "null".
     */
    public VCCourseV1() {
        initialDelay = 1200L;
        fadeOutDuration = 500L;
        fadeInDuration = 500L;
        shortDelay = 200L;
        answerDelay = 200L;
        historyText = "";
        allAnswers = "";
        allPhrases = "";
    }

    /**
     * Decides what follows an answered round, from the counters showFeedback raised. Stage 2 runs
     * two passes of four questions: after pass one pairCount becomes 1, quizCount1 resets, hint
     * mode turns on and the questions are reshuffled before showQuiz2; after pass two pairCount
     * becomes 2 and DelayedAction codes 2 and 3 are posted 1200 and 1400 ms later instead of a
     * round. Stage 3 posts codes 4 and 5 the same way after four answers. Stage 4 moves to stage 5
     * when listing1 is used up, and stage 5 ends the lesson when listing2 is.
     */
    public static void advanceStage(VCCourseV1 course) {
        int currentStage = course.stage;
        long pause = course.shortDelay;
        long transitionDelay = course.initialDelay;
        if (currentStage == 2) {
            if (course.quizCount1 >= 4) {
                course.pairCount++;
                if (course.pairCount == 2) {
                    new Handler().postDelayed(new DelayedAction(course, 2), transitionDelay);
                    new Handler().postDelayed(new DelayedAction(course, 3), transitionDelay + pause);
                    return;
                }
                // A pairCount above 2 returns without showing anything more.
                if (course.pairCount != 1) {
                    return;
                }
                course.quizCount1 = 0;
                course.hintShown = true;
                Collections.shuffle(course.questions);
            }
        } else if (currentStage == 3) {
            if (course.quizCount2 >= 4) {
                new Handler().postDelayed(new DelayedAction(course, 4), transitionDelay);
                new Handler().postDelayed(new DelayedAction(course, 5), transitionDelay + pause);
                return;
            }
        } else if (currentStage == 4) {
            // After the switch the code falls through to showLessonItem, which then reads listing2
            // at lessonCount2.
            if (course.lessonCount1 >= course.listing1.size()) {
                course.stage = 5;
            }
        } else {
            if (currentStage != 5) {
                return;
            }
            if (course.lessonCount2 >= course.listing2.size()) {
                // Disabling the stage-5 controls stops further answers while closing; finishing
                // makes onBackPressed post its closing action rather than open the back menu.
                course.listen4Image.setEnabled(false);
                course.button4A.setEnabled(false);
                course.button4B.setEnabled(false);
                course.button4C.setEnabled(false);
                course.finishing = true;
                course.onBackPressed();
                return;
            }
        }

        // stage is read again because the stage-4 branch may just have changed it; stages 4 and 5
        // both go to showLessonItem.
        int nextStage = course.stage;
        if (nextStage == 2) {
            course.showQuiz2();
        } else if (nextStage == 3) {
            course.showQuiz3();
        } else {
            course.showLessonItem();
        }
    }

    /**
     * Returns the label, ": " and the string resource whose name ResourceHelper.onOffKey gives for
     * the course language and the state. A name with no matching resource resolves to 0, and
     * getString then throws Resources.NotFoundException.
     */
    public final String buildLabel(String label, boolean isOn) {
        return StringUtil.builderOf(SoundPoolHelper.concat(label, ": "))
                .append(getString(getResources().getIdentifier(
                        ResourceHelper.onOffKey(courseLanguage, isOn),
                        "string",
                        getPackageName())))
                .toString();
    }

    /**
     * Disables input, updates score and history, then shows the answer dialog or advances directly.
     */
    public final void showFeedback(int guess, String choiceText) {
        // Reset first so the flag describes only this answer.
        feedbackShown = false;
        // The answers and roman toggles stay off until the next round enables them, so labels
        // cannot be rebuilt mid-feedback.
        answersButton.setEnabled(false);
        if (usesPhonetics) {
            romanButton.setEnabled(false);
        }

        // Increment stage-specific counter
        if (stage == 2) {
            // Counters rise here before advanceStage reads them. Stage 2 disables its picture and
            // listen views because its tap handlers do not check inputLocked.
            quizCount1++;
            listen2Image.setEnabled(false);
            image2A.setEnabled(false);
            image2B.setEnabled(false);
            image2C.setEnabled(false);
            image2D.setEnabled(false);
        } else if (stage == 3) {
            listen3Image.setEnabled(false);
            inputLocked = true;
            quizCount2++;
        } else if (stage == 4) {
            listen4Image.setEnabled(false);
            inputLocked = true;
            lessonCount1++;
        } else if (stage == 5) {
            inputLocked = true;
            lessonCount2++;
        }

        // guess is the 1-based tapped position; with 10 per right answer, eight right stage-2
        // answers give 80 points.
        if (guess == correctAnswer) {
            feedbackImage = "a_bunnysml";
            score += 10;
            feedbackShown = true;
        } else {
            feedbackImage = "a_bunnysad";
        }

        // No sound action is posted at all while sounds are off.
        if (!soundsOff) {
            new Handler().postDelayed(new DelayedAction(this, 0), answerDelay);
        }

        // --- Widen progress bar ---
        progressWidth += segmentWidth;
        // For example, on a 1080-pixel-wide screen a segment is 360 / 21 = 17 pixels, so after
        // five answers progressWidth is 85 and goes to ResourceHelper.scoreBarWidth with the full
        // bar width and padding.
        scoreBackground.setWidth(scoreBarWidth);
        totalText.setWidth(ResourceHelper.scoreBarWidth(progressWidth, scoreBarWidth, paddingValue));

        // --- Append to history ---
        String historyEntry = choiceText;
        // Stages 2 and 4 record the tapped choice text as it is, which in stage 2 is an image
        // name. With phonetics, stages 3 and 5 record the option and its romanisation on two
        // lines, e.g. guess 2 in stage 3 gives phraseOption2, a newline and phraseRomOption2; any
        // guess other than 1 or 2 takes option 3.
        if (stage == 3) {
            if (usesPhonetics) {
                if (guess == 1) {
                    historyEntry = currentItem.phraseOption1 + "\n" + currentItem.phraseRomOption1;
                } else if (guess == 2) {
                    historyEntry = currentItem.phraseOption2 + "\n" + currentItem.phraseRomOption2;
                } else {
                    historyEntry = currentItem.phraseOption3 + "\n" + currentItem.phraseRomOption3;
                }
            }
        } else if (stage == 5 && usesPhonetics) {
            if (guess == 1) {
                historyEntry = stripMarker(currentEntry.phraseOption1) + "\n" + stripMarker(currentEntry.phraseRomOption1);
            } else if (guess == 2) {
                historyEntry = stripMarker(currentEntry.phraseOption2) + "\n" + stripMarker(currentEntry.phraseRomOption2);
            } else {
                historyEntry = stripMarker(currentEntry.phraseOption3) + "\n" + stripMarker(currentEntry.phraseRomOption3);
            }
        }
        // Each entry ends with "xz", so entries stay separable even when an entry holds a newline.
        historyText = historyText + historyEntry + "xz";

        // --- Show feedback dialog if needed ---
        if (!answersHidden) {
            int layoutId;
            // Stages 2 and 3 use the layout with a picture; stages 4 and 5 use the text-only one.
            if (stage < 4) {
                layoutId = R.layout.d_answer_image_text;
            } else {
                layoutId = R.layout.d_answer_text;
            }
            View dialogView = getLayoutInflater().inflate(layoutId, null);
            RelativeLayout rLayout = (RelativeLayout) dialogView.findViewById(R.id.rLayoutD);
            ImageView iDisplay = (ImageView) dialogView.findViewById(R.id.iDisplayD);
            TextView tText = (TextView) dialogView.findViewById(R.id.tTextD);
            ImageView dismissButton = (ImageView) dialogView.findViewById(R.id.bDismissD);

            if (stage < 4) {
                ImageView iImage = (ImageView) dialogView.findViewById(R.id.iImageD);
                setImageSize(iImage, smallImageSize, smallImageSize);
                // Stage 2 shows the right picture, since correctImage is an image name there;
                // stage 3 shows the round's own picture.
                int resId = stage == 2
                        ? getResources().getIdentifier(correctImage, "drawable", getPackageName())
                        : getResources().getIdentifier(imageResource, "drawable", getPackageName());
                iImage.setBackgroundResource(resId);
            }

            if (darkMode) {
                rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                iDisplay.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                tText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                tText.setTextColor(getResources().getColor(R.color.grey_3));
            }

            // Large layout raises the feedback text to 32 dp; otherwise the layout's own size
            // stays.
            if (largeLayout) tText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

            // feedbackImage names a drawable: "a_bunnysml" after a right answer, "a_bunnysad"
            // after a wrong one.
            iDisplay.setImageResource(getResources().getIdentifier(feedbackImage, "drawable", getPackageName()));
            tText.setText(feedbackText);

            // Size cancel button
            setImageSize(dismissButton, dialogIconSize, dialogIconSize);

            // The dialog is built and filled here but this method never calls show on it;
            // DelayedAction code 6 is posted after 1200 ms and the dismiss icon gets ClickAction
            // code 0.
            infoDialog = new DialogBuilder(this).build();
            infoDialog.setCancelable(false);
            infoDialog.setView(dialogView);
            infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            new Handler().postDelayed(new DelayedAction(this, 6), initialDelay);

            dismissButton.setOnClickListener(new ClickAction(this, 0));
        } else {
            // No dialog — advance directly
            new Handler().postDelayed(new DelayedAction(this, 1), initialDelay);
        }
    }

    /**
     * Builds a message dialog only while toastShown is false, sets the flag, hands the dialog to
     * SoundPoolHelper.showWithHandler and posts DelayedAction code 9 one second later on the
     * Handler it returns. Because the back menu uses the same flag, pressing back while the flag
     * is set does nothing.
     */
    public final void showToast(String messageText) {
        if (!toastShown) {
            toastShown = true;
            View toastView = getLayoutInflater().inflate(R.layout.d_toast, null);
            ((TextView) toastView.findViewById(R.id.toast_text)).setText(messageText);

            toastDialog = new DialogBuilder(this).build();
            toastDialog.setCancelable(false);
            toastDialog.setView(toastView);
            toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            SoundPoolHelper.showWithHandler(toastDialog).postDelayed(new DelayedAction(this, 9), 1000L);
        }
    }

    /**
     * Re-reads the same private "prefs_string" file used in onCreate and stores one boolean
     * through SoundPoolHelper.putBoolean; callers pass resource-string keys such as answers_off.
     */
    public final void savePreference(String key, boolean value) {
        preferences = getSharedPreferences("prefs_string", MODE_PRIVATE);
        SoundPoolHelper.putBoolean(preferences, key, value);
    }

    /**
     * Handles both the system back key and the on-screen back icon. Before the lesson ends it
     * opens the back menu dialog, whose two icons get ClickAction codes 3 and 4, unless toastShown
     * is set. Once finishing is set it posts DelayedAction code 7 after 1200 ms instead. It never
     * closes the activity itself; goBack reaches the inherited behaviour through
     * superOnBackPressed.
     */
    @Override
    public final void onBackPressed() {
        if (!finishing) {
            if (!toastShown) {
                toastShown = true;

                View menuView = getLayoutInflater().inflate(R.layout.d_back_menu, null);
                RelativeLayout rLayout = (RelativeLayout) menuView.findViewById(R.id.rLayoutB);
                ImageView menuButton = (ImageView) menuView.findViewById(R.id.bMenu);
                ImageView dismissButton = (ImageView) menuView.findViewById(R.id.bDismissB);

                if (darkMode) rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);

                setImageSize(menuButton, dialogIconSize, dialogIconSize);
                setImageSize(dismissButton, dialogIconSize, dialogIconSize);

                backDialog = new DialogBuilder(this).build();
                backDialog.setCancelable(false);
                backDialog.setView(menuView);
                backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The window animation style is set before show so the dialog opens with it.
                backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                backDialog.show();

                menuButton.setOnClickListener(new ClickAction(this, 3));
                dismissButton.setOnClickListener(new ClickAction(this, 4));
            }
        } else {
            new Handler().postDelayed(new DelayedAction(this, 7), initialDelay);
        }
    }

    /**
     * Dispatches by view id. Choice taps colour the buttons first and then call showFeedback with
     * the 1-based position and the label text. Stage-3 buttons also check the stage, while the
     * stage-4 buttons serve both stages 4 and 5 and check only inputLocked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button3A:
                if (stage == 3 && !inputLocked) {
                    highlightChoice3(1);
                    showFeedback(1, choice1Text);
                }
                break;
            case R.id.button3B:
                if (stage == 3 && !inputLocked) {
                    highlightChoice3(2);
                    showFeedback(2, choice2Text);
                }
                break;
            case R.id.button3C:
                if (stage == 3 && !inputLocked) {
                    highlightChoice3(3);
                    showFeedback(3, choice3Text);
                }
                break;
            case R.id.button4A:
                if (!inputLocked) {
                    highlightChoice4(1);
                    showFeedback(1, choice1Text);
                }
                break;
            case R.id.button4B:
                if (!inputLocked) {
                    highlightChoice4(2);
                    showFeedback(2, choice2Text);
                }
                break;
            case R.id.button4C:
                if (!inputLocked) {
                    highlightChoice4(3);
                    showFeedback(3, choice3Text);
                }
                break;
            // Flips and saves the answer-dialog setting, swaps its icon, shows a toast and takes a
            // new post-answer delay from ResourceHelper.feedbackDelay, which applies from the next
            // answer.
            case R.id.iAnswers:
                answersHidden = !answersHidden;
                savePreference(getString(R.string.answers_off), answersHidden);
                answersButton.setBackgroundResource(getResources().getIdentifier(
                        ResourceHelper.toggleDrawableName(answersHidden), "drawable", getPackageName()));
                showToast(buildLabel(
                        getString(getResources().getIdentifier("is_sa_" + courseLanguage, "string", getPackageName())),
                        answersHidden));
                answerDelay = ResourceHelper.feedbackDelay(answersHidden);
                break;
            case R.id.iDismiss:
                // Sets the stage background behind the closing instruction panel, replacing the
                // level 0–1 panel colour that setupLayout chose.
                if (darkMode) {
                    scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
                } else {
                    scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
                }
                // The instructions fade out while the stage's own views start fading in below.
                // AnimatorAction listeners 15–18 are attached. The close button is disabled until
                // setupLayout shows the instructions again, so a second tap during the fade cannot
                // start the stage twice.
                exitButtonImage.setEnabled(false);
                instructionLayout.animate().alpha(0.0f).setDuration(fadeOutDuration).setListener(new AnimatorAction(this, 15));
                instructionImage.animate().alpha(0.0f).setDuration(fadeOutDuration).setListener(new AnimatorAction(this, 16));
                instructionText.animate().alpha(0.0f).setDuration(fadeOutDuration).setListener(new AnimatorAction(this, 17));
                exitButtonImage.animate().alpha(0.0f).setDuration(fadeOutDuration).setListener(new AnimatorAction(this, 18));

                // Start the sequence of course elements
                if (stage == 2) {
                    fadeInStage2();
                } else if (stage == 3) {
                    fadeInStage3();
                }
                break;
            case R.id.iGoBack:
                onBackPressed();
                break;
            // The stage-2 listen icon ignores inputLocked; showFeedback disables it instead.
            case R.id.iListen2:
                if (stage == 2) playSound();
                break;
            case R.id.iListen3:
                if (stage == 3 && !inputLocked) playSound();
                break;
            case R.id.iListen4:
                if (!inputLocked) playSound();
                break;
            case R.id.iPic2A:
                if (stage == 2) {
                    showFeedback(1, choice1Text);
                    // Stage-2 choice texts are the image names setChoiceImages stored, so equality
                    // with correctImage means the right picture. A right tap marks only that
                    // picture; a wrong one goes through markAnswer, after showFeedback has already
                    // disabled the pictures.
                    if (choice1Text.equals(correctImage)) {
                        answer2A.setVisibility(View.VISIBLE);
                        answer2A.setBackgroundResource(R.drawable.a_quiz_correct);
                    } else {
                        markAnswer(1);
                    }
                }
                break;
            case R.id.iPic2B:
                if (stage == 2) {
                    showFeedback(2, choice2Text);
                    if (choice2Text.equals(correctImage)) {
                        answer2B.setVisibility(View.VISIBLE);
                        answer2B.setBackgroundResource(R.drawable.a_quiz_correct);
                    } else {
                        markAnswer(2);
                    }
                }
                break;
            case R.id.iPic2C:
                if (stage == 2) {
                    showFeedback(3, choice3Text);
                    if (choice3Text.equals(correctImage)) {
                        answer2C.setVisibility(View.VISIBLE);
                        answer2C.setBackgroundResource(R.drawable.a_quiz_correct);
                    } else {
                        markAnswer(3);
                    }
                }
                break;
            case R.id.iPic2D:
                if (stage == 2) {
                    showFeedback(4, choice4Text);
                    if (choice4Text.equals(correctImage)) {
                        answer2D.setVisibility(View.VISIBLE);
                        answer2D.setBackgroundResource(R.drawable.a_quiz_correct);
                    } else {
                        markAnswer(4);
                    }
                }
                break;
            // The listener is only attached for phonetic courses, and the check repeats that.
            // After saving the toggle, the visible stage's texts are rebuilt: stage 2 restyles the
            // question, stages 3 and 5 relabel the buttons, and stage 4 also redraws the prompt
            // because it shows romanisation there.
            case R.id.iRom2:
                if (usesPhonetics) {
                    romanHidden = !romanHidden;
                    savePreference(getString(R.string.roman_off), romanHidden);
                    romanButton.setBackgroundResource(getResources().getIdentifier(
                            ResourceHelper.toggleDrawableName(romanHidden), "drawable", getPackageName()));
                    showToast(buildLabel(
                            getString(getResources().getIdentifier("is_rom_" + courseLanguage, "string", getPackageName())),
                            romanHidden));
                    romanButton.setBackgroundResource(getResources().getIdentifier(
                            ResourceHelper.toggleDrawableName(romanHidden), "drawable", getPackageName()));
                    // Refresh whichever layout is currently visible
                    if (stage == 2)      styleQuestion();
                    else if (stage == 3) refreshLabels();
                    else if (stage == 4) { refreshLabels(); updatePhraseText(); }
                    else if (stage == 5) refreshLabels();
                }
                break;
            case R.id.iSounds:
                // Only the flag, its saved value, the icon and a toast change here; a "?" hint
                // already on screen stays until styleQuestion next runs.
                soundsOff = !soundsOff;
                savePreference(getString(R.string.sounds_off), soundsOff);
                soundsButton.setBackgroundResource(getResources().getIdentifier(
                        ResourceHelper.toggleDrawableName(soundsOff), "drawable", getPackageName()));
                showToast(buildLabel(
                        getString(getResources().getIdentifier("is_gs_" + courseLanguage, "string", getPackageName())),
                        soundsOff));
                break;
            case R.id.tText2:
                // Tapping the question in stage 2 clears hint mode so the phrase appears;
                // showQuiz2 turns it back on for the next round of the second pass.
                if (stage == 2) {
                    hintShown = false;
                    styleQuestion();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads settings and the intent, builds the item lists, computes sizes from the screen, finds
     * and styles views, hides every stage view and ends in setupLayout. With no extras at all
     * chosenFile and chosenSet stay null and level stays 0; a bundle missing a key falls back to
     * "c1", "pla1" or 0.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        appLanguage   = getString(R.string.app_language);
        phraseKey  = "d";
        imageKey    = getString(R.string.image_key);
        romKey      = getString(R.string.rom_language_key);
        // The phonetics switch comes from a string resource read through ResourceHelper.isTrue,
        // not from the saved settings.
        usesPhonetics  = ResourceHelper.isTrue(getString(R.string.uses_phonetics));
        filenameKey  = getString(R.string.filename);
        setNameKey  = getString(R.string.setname);
        setNoKey    = getString(R.string.set_no);
        preferences = getSharedPreferences("prefs_string", MODE_PRIVATE);
        // Defaults when nothing is stored: answer dialog on, normal layout, sounds off, course
        // language "en", light theme, romanisation shown.
        answersHidden = preferences.getBoolean(getString(R.string.answers_off), false);
        largeLayout = preferences.getBoolean(getString(R.string.sp_lgelayout), false);
        soundsOff = preferences.getBoolean(getString(R.string.sounds_off), true);
        courseLanguage    = preferences.getString(getString(R.string.sp_keylang), "en");
        darkMode     = preferences.getBoolean(getString(R.string.dark_mode), false);
        preferences.getBoolean("DALVIVEL", false);
        preferences.getString(getString(R.string.key_ct), "CourseV1");
        romanHidden = preferences.getBoolean(getString(R.string.roman_off), false);

        Bundle detailsTransferred = getIntent().getExtras();
        if (detailsTransferred != null) {
            chosenFile = detailsTransferred.getString(filenameKey, "c1");
            chosenSet = detailsTransferred.getString(setNameKey, "pla1");
            level   = detailsTransferred.getInt(setNoKey, 0);
        }

        // Load course data
        ArrayList<?> rawItems = CourseLoader.loadCourseWords(this,
                CourseLoader.loadGroup(this, "z_course_v1", chosenSet), courseLanguage);

        // Build 8 empty slots, place items by their index
        courseData = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < 8; i++) {
            courseData.add(new HashMap<String, String>());
        }
        // Each raw item names its slot in "o": parseInt throws on a missing or non-numeric value
        // and set throws for a slot outside 0–7. Two items naming the same slot leave the later
        // one.
        for (int i = 0; i < rawItems.size(); i++) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> item = (HashMap<String, String>) rawItems.get(i);
            int slot = Integer.parseInt(item.get("o"));
            courseData.set(slot, item);
        }

        // Collect image names
        picsUsed = new ArrayList<String>();
        // Levels 0 and 1 use six items and later levels eight; picsUsed and soundIds both take
        // this length.
        itemCount = 8;
        if (level < 2) {
            itemCount = 6;
        }
        for (int i = 0; i < itemCount; i++) {
            picsUsed.add(courseData.get(i).get("i"));
        }

        questions = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> questionPool = new ArrayList<HashMap<String, String>>();
        // Slots 0–3 feed stage 2 through questions, which is shuffled, and stage 3 through
        // questionPool, which keeps slot order for firstSet.
        for (int i = 0; i < 4; i++) {
            questions.add(courseData.get(i));
            questionPool.add(courseData.get(i));
        }
        Collections.shuffle(questions);

        // The fromMaps mode depends on phonetics: 1 or 2 for the first set, 3 or 4 for the second
        // set at levels 0–1 and 5 or 6 from level 2.
        firstSet = !usesPhonetics ? CourseItem.fromMaps(questionPool, 1) : CourseItem.fromMaps(questionPool, 2);

        ArrayList<HashMap<String, String>> pairs = new ArrayList<HashMap<String, String>>();
        for (int i = 4; i < 8; i++) {
            pairs.add(courseData.get(i));
        }

        if (level < 2) {
            secondSet = !usesPhonetics ? CourseItem.fromMaps(pairs, 3) : CourseItem.fromMaps(pairs, 4);
        } else {
            secondSet = CourseItem.fromMaps(pairs, !usesPhonetics ? 5 : 6);
        }

        // Build lesson sets
        listing1 = new ArrayList<CourseItem>();
        listing2 = new ArrayList<CourseItem>();

        // Levels 0–1 give each listing four rounds: both share the first two second-set items and
        // split the first set, entries 0–1 going to stage 4 and 2–3 to stage 5. Later levels put
        // the whole second set into both listings. Both are shuffled independently.
        if (level < 2) {
            listing1.add(secondSet.get(0));
            listing1.add(secondSet.get(1));
            listing1.add(firstSet.get(0));
            listing1.add(firstSet.get(1));
            listing2.add(secondSet.get(0));
            listing2.add(secondSet.get(1));
            listing2.add(firstSet.get(2));
            listing2.add(firstSet.get(3));
        } else {
            for (int i = 0; i < secondSet.size(); i++) {
                listing1.add(secondSet.get(i));
                listing2.add(secondSet.get(i));
            }
        }

        Collections.shuffle(listing1);
        Collections.shuffle(listing2);

        // Display metrics & scaling
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Sizes follow the screen: e.g. a height of 2000 pixels gives buttons of 200 and 220,
        // pictures of 400, listen icons of 300 and text boxes of 500; a width of 1080 gives a
        // score bar 135 high and dialog icons of 270, or 216 in large layout.
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        smallButtonHeight = screenHeight / 10;
        smallImageSize = screenHeight / 5;
        largeButtonHeight = screenHeight * 11 / 100;
        listenImageSize = screenHeight * 15 / 100;
        textHeight = screenHeight / 4;
        int largeLayoutIconSize = screenWidth / 5;
        int normalIconSize = screenWidth / 4;
        scoreBarHeight = screenWidth / 8;
        scoreTextHeight = scoreBarHeight - 4;
        dialogIconSize = !largeLayout ? normalIconSize : largeLayoutIconSize;
        int thirdWidth = screenWidth / 3;
        paddingValue = ResourceHelper.scoreBarPadding(screenWidth);
        // The bar is 21 segments plus padding, e.g. 1080 / 3 = 360, 360 / 21 = 17, so the bar is
        // 357 pixels plus ResourceHelper.scoreBarPadding.
        segmentWidth = thirdWidth / 21;
        scoreBarWidth = segmentWidth * 21 + paddingValue;

        setContentView(R.layout.vc_course_v1);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        instructionLayout = (RelativeLayout) findViewById(R.id.rInst);
        instructionImage = (ImageView) instructionLayout.findViewById(R.id.iInst);
        instructionText = (TextView) instructionLayout.findViewById(R.id.tInst);
        exitButtonImage = (ImageView) instructionLayout.findViewById(R.id.iDismiss);
        backButton = (ImageView) findViewById(R.id.iGoBack);
        answersButton = (ImageView) findViewById(R.id.iAnswers);
        soundsButton = (ImageView) findViewById(R.id.iSounds);
        romanButton = (ImageView) findViewById(R.id.iRom2);
        instructionBuffer = (TextView) findViewById(R.id.tInstBuffer);
        instructionLayout2 = (RelativeLayout) findViewById(R.id.rInst2);
        instructionLayout3 = (RelativeLayout) findViewById(R.id.rInst3);
        image2A = (ImageView) findViewById(R.id.iPic2A);
        image2B = (ImageView) findViewById(R.id.iPic2B);
        image2C = (ImageView) findViewById(R.id.iPic2C);
        image2D = (ImageView) findViewById(R.id.iPic2D);
        answer2A = (ImageView) findViewById(R.id.iAns2A);
        answer2B = (ImageView) findViewById(R.id.iAns2B);
        answer2C = (ImageView) findViewById(R.id.iAns2C);
        answer2D = (ImageView) findViewById(R.id.iAns2D);
        listen2Image = (ImageView) findViewById(R.id.iListen2);
        text2 = (TextView) findViewById(R.id.tText2);
        image3 = (ImageView) findViewById(R.id.iPic3);
        listen3Image = (ImageView) findViewById(R.id.iListen3);
        button3A = (Button) findViewById(R.id.button3A);
        button3B = (Button) findViewById(R.id.button3B);
        button3C = (Button) findViewById(R.id.button3C);
        text4 = (TextView) findViewById(R.id.tText4);
        listen4Image = (ImageView) findViewById(R.id.iListen4);
        button4A = (Button) findViewById(R.id.button4A);
        button4B = (Button) findViewById(R.id.button4B);
        button4C = (Button) findViewById(R.id.button4C);

        // Apply theme colours
        int textBackground;
        int textColor;
        // Dark mode recolours the system bars, the screen background, the instruction panel and
        // both stage text boxes; the same two text settings are reused for text2 and text4.
        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
            instructionLayout.setBackgroundResource(R.drawable.a_rt_r16_g60);
            textBackground = R.drawable.a_rt_r8p8_g60;
            textColor = R.color.grey_3;
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
            instructionLayout.setBackgroundResource(R.drawable.a_rt_r16_g6);
            textBackground = R.drawable.a_text_wbx;
            textColor = R.color.grey_60;
        }
        text2.setBackgroundResource(textBackground);
        text2.setTextColor(getResources().getColor(textColor));
        text4.setBackgroundResource(textBackground);
        text4.setTextColor(getResources().getColor(textColor));

        // Levels 2 and above start without the instruction panel, and levels 0–1 start without the
        // back icon; fadeInStage2 and fadeInStage3 make the back icon visible again.
        if (level > 1) {
            instructionLayout.setVisibility(View.GONE);
            instructionImage.setVisibility(View.GONE);
            instructionText.setVisibility(View.GONE);
            exitButtonImage.setVisibility(View.GONE);
        }
        if (level < 2) {
            backButton.setVisibility(View.GONE);
        }

        // Score display setup
        scoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
        totalText = (TextView) scoreBar.findViewById(R.id.tTotal);
        scoreBackground = (TextView) scoreBar.findViewById(R.id.tBkgd);

        // The bar is 4 pixels wider than its content, and its texts are 4 pixels shorter than the
        // bar.
        scoreBar.getLayoutParams().width = scoreBarWidth + 4;
        scoreBar.getLayoutParams().height = scoreBarHeight;

        totalText.setHeight(scoreTextHeight);
        scoreBackground.setHeight(scoreTextHeight);
        scoreText.setVisibility(View.INVISIBLE);

        scoreBackground.setWidth(scoreBarWidth);
        // progressWidth is still 0 here, so the bar starts empty.
        totalText.setWidth(ResourceHelper.scoreBarWidth(progressWidth, scoreBarWidth, paddingValue));

        answersButton.setBackgroundResource(getResources().getIdentifier(
                ResourceHelper.toggleDrawableName(answersHidden), "drawable", getPackageName()));
        soundsButton.setBackgroundResource(getResources().getIdentifier(
                ResourceHelper.toggleDrawableName(soundsOff), "drawable", getPackageName()));

        instructionBuffer.requestLayout();
        // The buffer keeps three quarters of the score bar's height as space and stays invisible.
        instructionBuffer.getLayoutParams().height = scoreBarHeight * 3 / 4;
        instructionBuffer.setVisibility(View.INVISIBLE);

        instructionLayout2.setVisibility(View.INVISIBLE);
        instructionLayout3.setVisibility(View.INVISIBLE);

        // Phonetic courses show an app-language icon on the roman toggle; other courses hide the
        // toggle for good.
        if (usesPhonetics) {
            romanButton.setImageResource(getResources().getIdentifier(
                    "mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
        } else {
            romanButton.setVisibility(View.GONE);
        }
        romanButton.setBackgroundResource(getResources().getIdentifier(
                ResourceHelper.toggleDrawableName(romanHidden), "drawable", getPackageName()));

        // Size all images
        setImageSize(image2A, smallImageSize, smallImageSize);
        setImageSize(image2B, smallImageSize, smallImageSize);
        setImageSize(image2C, smallImageSize, smallImageSize);
        setImageSize(image2D, smallImageSize, smallImageSize);
        setImageSize(answer2A, smallImageSize, smallImageSize);
        setImageSize(answer2B, smallImageSize, smallImageSize);
        setImageSize(answer2C, smallImageSize, smallImageSize);
        setImageSize(answer2D, smallImageSize, smallImageSize);
        setImageSize(listen2Image, listenImageSize, listenImageSize);

        text2.getLayoutParams().height = textHeight;

        // Hide all stage-2 elements initially
        scoreBar.setVisibility(View.GONE);
        scoreText.setVisibility(View.GONE);
        totalText.setVisibility(View.GONE);
        scoreBackground.setVisibility(View.GONE);
        soundsButton.setVisibility(View.GONE);
        answersButton.setVisibility(View.GONE);
        romanButton.setVisibility(View.GONE);
        image2A.setVisibility(View.GONE);
        image2B.setVisibility(View.GONE);
        image2C.setVisibility(View.GONE);
        image2D.setVisibility(View.GONE);
        answer2A.setVisibility(View.GONE);
        answer2B.setVisibility(View.GONE);
        answer2C.setVisibility(View.GONE);
        answer2D.setVisibility(View.GONE);
        listen2Image.setVisibility(View.GONE);
        text2.setVisibility(View.GONE);

        // Size stage-3 images & buttons
        setImageSize(image3, textHeight, textHeight);
        setImageSize(listen3Image, listenImageSize, listenImageSize);
        button3A.requestLayout();
        button3A.getLayoutParams().height = smallButtonHeight;
        button3B.requestLayout();
        button3B.getLayoutParams().height = smallButtonHeight;
        button3C.requestLayout();
        button3C.getLayoutParams().height = smallButtonHeight;
        button3A.setGravity(Gravity.CENTER);
        button3B.setGravity(Gravity.CENTER);
        button3C.setGravity(Gravity.CENTER);

        // Choice buttons use 26 dp text, or 36 dp in large layout.
        float choiceTextSize = largeLayout ? 36.0f : 26.0f;
        button3A.setTextSize(TypedValue.COMPLEX_UNIT_DIP, choiceTextSize);
        button3B.setTextSize(TypedValue.COMPLEX_UNIT_DIP, choiceTextSize);
        button3C.setTextSize(TypedValue.COMPLEX_UNIT_DIP, choiceTextSize);

        image3.setVisibility(View.GONE);
        listen3Image.setVisibility(View.GONE);
        button3A.setVisibility(View.GONE);
        button3B.setVisibility(View.GONE);
        button3C.setVisibility(View.GONE);

        // Size stage-4 elements
        setImageSize(listen4Image, listenImageSize, listenImageSize);
        text4.getLayoutParams().height = textHeight;
        button4A.requestLayout();
        button4A.getLayoutParams().height = largeButtonHeight;
        button4B.requestLayout();
        button4B.getLayoutParams().height = largeButtonHeight;
        button4C.requestLayout();
        button4C.getLayoutParams().height = largeButtonHeight;

        float stage4TextSize = largeLayout ? 36.0f : 26.0f;
        button4A.setTextSize(TypedValue.COMPLEX_UNIT_DIP, stage4TextSize);
        button4B.setTextSize(TypedValue.COMPLEX_UNIT_DIP, stage4TextSize);
        button4C.setTextSize(TypedValue.COMPLEX_UNIT_DIP, stage4TextSize);

        text4.setVisibility(View.GONE);
        listen4Image.setVisibility(View.GONE);
        button4A.setVisibility(View.GONE);
        button4B.setVisibility(View.GONE);
        button4C.setVisibility(View.GONE);

        // Attach click listeners
        exitButtonImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        // The roman toggle only gets a listener in phonetic courses, matching its GONE state
        // otherwise.
        if (usesPhonetics) {
            romanButton.setOnClickListener(this);
        }
        soundsButton.setOnClickListener(this);
        image2A.setOnClickListener(this);
        image2B.setOnClickListener(this);
        image2C.setOnClickListener(this);
        image2D.setOnClickListener(this);
        listen2Image.setOnClickListener(this);
        text2.setOnClickListener(this);
        listen3Image.setOnClickListener(this);
        button3A.setOnClickListener(this);
        button3B.setOnClickListener(this);
        button3C.setOnClickListener(this);
        listen4Image.setOnClickListener(this);
        button4A.setOnClickListener(this);
        button4B.setOnClickListener(this);
        button4C.setOnClickListener(this);

        // Either shows the instruction panel or starts the first stage at once, depending on the
        // level.
        setupLayout();
    }

    /**
     * Creates a one-stream speech SoundPool on every resume, because onPause releases it, and
     * loads the right and wrong chimes and one sound per slot. SoundPool loads asynchronously;
     * SoundLoadListener code 4 receives the completions.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Initialise a new SoundPool with 1 stream of audio
        soundPool = SoundPoolHelper.createSoundPool(SoundPoolHelper.buildAttributes(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_SPEECH), 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 4));

        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);

        // Load the sound for each lesson item
        soundIds = new int[itemCount];
        for (int i = 0; i < itemCount; i++) {
            // When a slot's "a" value names no raw resource, getIdentifier returns 0 and the
            // correct chime is loaded in its place, so every slot gets a load request.
            if (getResources().getIdentifier(courseData.get(i).get("a"), "raw", getPackageName()) != 0) {
                soundIds[i] = soundPool.load(this, getResources().getIdentifier(courseData.get(i).get("a"), "raw", getPackageName()), 1);
            } else {
                soundIds[i] = soundPool.load(this, R.raw.a_correct, 1); // fallback sound
            }
        }

        // The volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Prepares one stage-2 round from questions at quizCount1: the shown phrase, feedback text,
     * history strings and four pictures with the right one at a random position. The distractors
     * are the images of the other three questions. It enables the round's views, and on the very
     * first round of a lesson raises a stored counter to show the sounds hint bubble during the
     * first two lessons; otherwise it calls scheduleNext.
     */
    public final void showQuiz2() {
        // Reset all answer markers
        answer2A.setBackgroundResource(R.drawable.a_temp);
        answer2B.setBackgroundResource(R.drawable.a_temp);
        answer2C.setBackgroundResource(R.drawable.a_temp);
        answer2D.setBackgroundResource(R.drawable.a_temp);
        answer2A.setVisibility(View.INVISIBLE);
        answer2B.setVisibility(View.INVISIBLE);
        answer2C.setVisibility(View.INVISIBLE);
        answer2D.setVisibility(View.INVISIBLE);

        // quizCount1 is 0–3 here, because advanceStage resets it when the first pass reaches 4.
        HashMap<String, String> entry = questions.get(quizCount1);
        currentPhrase = entry.get(phraseKey);
        // With the "ja" app language field "b" is shown instead of the phrase field.
        if (appLanguage.equals("ja")) {
            currentPhrase = entry.get("b");
        }
        String quizQuestion = entry.get("u");

        StringBuilder phrases;
        String lastPart;
        // Without phonetics allPhrases gets the question, a newline and the phrase; with phonetics
        // it gets the question, phrase and romanisation on three lines.
        if (!usesPhonetics) {
            feedbackText = currentPhrase + "\n" + quizQuestion;
            phrases = new StringBuilder();
            phrases.append(allPhrases);
            phrases.append(quizQuestion);
            phrases.append("\n");
            lastPart = currentPhrase;
        } else {
            romanPhrase = entry.get(romKey);
            feedbackText = currentPhrase + "\n" + romanPhrase + "\n" + quizQuestion;
            phrases = new StringBuilder();
            phrases.append(allPhrases);
            phrases.append(quizQuestion);
            phrases.append("\n");
            phrases.append(currentPhrase);
            phrases.append("\n");
            lastPart = romanPhrase;
        }
        allPhrases = StringUtil.appendAll(phrases, lastPart, "xz");

        // Randomise the four pictures
        ArrayList<String> pictureOrder = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            pictureOrder.add(questions.get(i).get(imageKey));
        }
        currentSound = entry.get("i");
        // remove drops only the first equal name, so if two questions share a picture one copy of
        // the right image stays among the distractors.
        pictureOrder.remove(entry.get(imageKey)); // remove the correct answer image
        Collections.shuffle(pictureOrder);

        correctImage = entry.get(imageKey);
        allAnswers = StringUtil.appendAll(new StringBuilder().append(allAnswers), correctImage, "xz");

        String distractor1 = pictureOrder.get(0);
        String distractor2 = pictureOrder.get(1);
        String distractor3 = pictureOrder.get(2);
        // nextInt(4) + 1 gives 1–4, and the distractors rotate with it: e.g. position 3 yields
        // distractor2, distractor3, the right image, distractor1, so correctAnswer names the slot
        // holding the right picture.
        int correctPosition = new Random().nextInt(4) + 1;
        if (correctPosition == 1) {
            setChoiceImages(correctImage, distractor1, distractor2, distractor3);
        } else if (correctPosition == 2) {
            setChoiceImages(distractor3, correctImage, distractor1, distractor2);
        } else if (correctPosition == 3) {
            setChoiceImages(distractor2, distractor3, correctImage, distractor1);
        } else {
            setChoiceImages(distractor1, distractor2, distractor3, correctImage);
        }
        correctAnswer = correctPosition;

        // Every round of the second pass starts in hint mode.
        if (pairCount == 1) {
            hintShown = true;
        }

        styleQuestion();

        // The listen icon is enabled only while soundEnabled is true; the pictures always are.
        if (soundEnabled) {
            listen2Image.setEnabled(true);
        }
        image2A.setEnabled(true);
        image2B.setEnabled(true);
        image2C.setEnabled(true);
        image2D.setEnabled(true);

        answersButton.setEnabled(true);
        if (usesPhonetics) {
            romanButton.setEnabled(true);
        }

        // Show sound instruction box on the first stage-2 rounds
        if (quizCount1 == 0 && pairCount == 0) {
            // The count is read, raised and written with commit, which saves synchronously. E.g. a
            // stored 1 becomes 2 and the bubble shows; a stored 2 becomes 3 and it does not.
            int count = preferences.getInt("BUTTON_INST_CT2", 0) + 1;
            preferences = getSharedPreferences("prefs_string", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("BUTTON_INST_CT2", count);
            editor.commit();

            // While the bubble is up scheduleNext is not called; the bubble's close icon gets
            // ClickAction code 1.
            if (count < 3) {
                String instruction = getString(getResources().getIdentifier("is_gs_" + courseLanguage, "string", getPackageName()))
                        + "\n" + getString(getResources().getIdentifier("is_on_" + courseLanguage, "string", getPackageName()))
                        + "/" + getString(getResources().getIdentifier("is_off_" + courseLanguage, "string", getPackageName()));
                instructionLayout2.setAlpha(0.0f);
                instructionLayout2.setVisibility(View.VISIBLE);
                instructionLayout2.setBackgroundResource(R.drawable.a_bkgd_bubble_l);
                TextView tInst2 = (TextView) instructionLayout2.findViewById(R.id.tInst);
                tInst2.setText(instruction);
                ImageView cross = (ImageView) instructionLayout2.findViewById(R.id.bExit);
                instructionLayout2.bringToFront();
                instructionLayout2.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
                cross.setOnClickListener(new ClickAction(this, 1));
            } else {
                scheduleNext();
            }
        } else {
            scheduleNext();
        }
    }

    /**
     * Prepares the stage-3 round at firstSet[quizCount2]: shows its picture, sets the three phrase
     * choices and the 1-based answer, records the picture name in allPhrases and the right phrase
     * in allAnswers, resets the button colours and unlocks input before scheduleNext.
     */
    public final void showQuiz3() {
        currentItem = firstSet.get(quizCount2);

        // Main display text
        currentPhrase = currentItem.phrase;
        String meaning = currentItem.meaning;

        if (!usesPhonetics) {
            feedbackText = currentPhrase + "\n" + meaning;
        } else {
            romanPhrase = currentItem.romanised;
            feedbackText = currentPhrase + "\n" + romanPhrase + "\n" + meaning;
        }

        // Sound file
        currentSound = currentItem.soundKey;
        // parseInt throws NumberFormatException if answerIndex is not a number.
        correctAnswer = Integer.parseInt(currentItem.answerIndex);

        // Image resource
        imageResource = currentItem.imageName;
        image3.setBackgroundResource(getResources().getIdentifier(imageResource, "drawable", getPackageName()));

        allPhrases = StringUtil.appendAll(new StringBuilder().append(allPhrases), imageResource, "xz");

        // Here the right answer is text: the phrase, plus its romanisation on a second line for
        // phonetic courses.
        correctImage = !usesPhonetics ? currentItem.phrase : currentItem.phrase + "\n" + currentItem.romanised;
        allAnswers = StringUtil.appendAll(new StringBuilder().append(allAnswers), correctImage, "xz");

        // Choice texts
        choice1Text = currentItem.phraseOption1;
        choice2Text = currentItem.phraseOption2;
        choice3Text = currentItem.phraseOption3;

        refreshLabels();

        // Reset button backgrounds
        button3A.setBackgroundResource(R.drawable.a_multi_b4);
        button3B.setBackgroundResource(R.drawable.a_multi_b4);
        button3C.setBackgroundResource(R.drawable.a_multi_b4);

        if (soundEnabled) {
            listen3Image.setEnabled(true);
        }

        answersButton.setEnabled(true);
        if (usesPhonetics) {
            romanButton.setEnabled(true);
        }

        // Unlocks the buttons that showFeedback locked for the previous round.
        inputLocked = false;

        scheduleNext();
    }

    /**
     * Prepares a stage-4 or stage-5 round from listing1[lessonCount1] or listing2[lessonCount2].
     * Stage 4 shows the phrase and offers three meanings; stage 5 shows the meaning and offers
     * three phrases. Every text passes through stripMarker, so only its first line without a
     * trailing " (+)" or " (-)" is used. For any other stage currentEntry keeps its earlier value.
     */
    public final void showLessonItem() {
        if (stage == 4) {
            currentEntry = listing1.get(lessonCount1);
        } else if (stage == 5) {
            currentEntry = listing2.get(lessonCount2);
        }

        // Build choices, feedback text, and history
        if (stage == 4) {
            choice1Text = stripMarker(currentEntry.meaningOption1);
            choice2Text = stripMarker(currentEntry.meaningOption2);
            choice3Text = stripMarker(currentEntry.meaningOption3);
            currentPhrase = stripMarker(currentEntry.phrase);
            correctImage = stripMarker(currentEntry.meaning);
            // Stage 4 adds the phrase, with its romanisation on a second line for phonetic
            // courses, to allPhrases and the meaning to allAnswers; stage 5 below does the
            // reverse.
            StringBuilder phrases = new StringBuilder();
            String lastPart;
            if (usesPhonetics) {
                romanPhrase = stripMarker(currentEntry.romanised);
                feedbackText = currentPhrase + "\n" + romanPhrase + "\n" + correctImage;
                phrases.append(allPhrases);
                phrases.append(currentPhrase);
                phrases.append("\n");
                lastPart = romanPhrase;
            } else {
                feedbackText = currentPhrase + "\n" + correctImage;
                phrases.append(allPhrases);
                lastPart = currentPhrase;
            }
            allPhrases = StringUtil.appendAll(phrases, lastPart, "xz");
            allAnswers = StringUtil.appendAll(new StringBuilder().append(allAnswers), correctImage, "xz");
        } else if (stage == 5) {
            choice1Text = stripMarker(currentEntry.phraseOption1);
            choice2Text = stripMarker(currentEntry.phraseOption2);
            choice3Text = stripMarker(currentEntry.phraseOption3);
            currentPhrase = stripMarker(currentEntry.meaning);
            correctImage = stripMarker(currentEntry.phrase);
            StringBuilder answers = new StringBuilder();
            String lastPart;
            if (usesPhonetics) {
                romanPhrase = stripMarker(currentEntry.romanised);
                feedbackText = correctImage + "\n" + romanPhrase + "\n" + currentPhrase;
                answers.append(allAnswers);
                answers.append(correctImage);
                answers.append("\n");
                lastPart = romanPhrase;
            } else {
                feedbackText = correctImage + "\n" + currentPhrase;
                answers.append(allAnswers);
                lastPart = correctImage;
            }
            allAnswers = StringUtil.appendAll(answers, lastPart, "xz");
            allPhrases = StringUtil.appendAll(new StringBuilder().append(allPhrases), currentPhrase, "xz");
        }

        // Shared sound / answer index
        currentSound = currentEntry.soundKey;
        correctAnswer = Integer.parseInt(currentEntry.answerIndex);

        refreshLabels();

        // Prompt text, button colours and the listen icon are refreshed only for stages 4 and 5.
        if (stage > 3) {
            updatePhraseText();

            button4A.setBackgroundResource(R.drawable.a_multi_b4);
            button4B.setBackgroundResource(R.drawable.a_multi_b4);
            button4C.setBackgroundResource(R.drawable.a_multi_b4);

            if (soundEnabled) {
                listen4Image.setEnabled(true);
            }
        }

        centerChoices();

        answersButton.setEnabled(true);
        if (usesPhonetics) {
            romanButton.setEnabled(true);
        }

        // Input is unlocked only after the new round's texts and answer index are in place.
        inputLocked = false;
    }

    /**
     * Updates the choice button texts depending on the roman toggle state.
     */
    public final void refreshLabels() {
        // Stage 3 shows each phrase option with its romanisation beneath when the course is
        // phonetic and the toggle leaves it shown.
        if (stage == 3) {
            if (usesPhonetics && !romanHidden) {
                button3A.setText(choice1Text + "\n" + currentItem.phraseRomOption1);
                button3B.setText(choice2Text + "\n" + currentItem.phraseRomOption2);
                button3C.setText(choice3Text + "\n" + currentItem.phraseRomOption3);
            } else {
                button3A.setText(choice1Text);
                button3B.setText(choice2Text);
                button3C.setText(choice3Text);
            }
        } else if (stage == 4 || stage == 5) {
            // Stage 5 with romanisation shown labels the buttons with the romanised options alone;
            // for the "th" app language a fixed suffix is also removed from each. Stage 4 always
            // shows the plain meanings.
            if (stage == 5 && usesPhonetics && !romanHidden) {
                if (appLanguage.equals("th")) {
                    String display1 = stripMarker(currentEntry.phraseRomOption1).replace(" (\u2640/\u2642)", "");
                    String display2 = stripMarker(currentEntry.phraseRomOption2).replace(" (\u2640/\u2642)", "");
                    String display3 = stripMarker(currentEntry.phraseRomOption3).replace(" (\u2640/\u2642)", "");
                    button4A.setText(display1);
                    button4B.setText(display2);
                    button4C.setText(display3);
                } else {
                    button4A.setText(stripMarker(currentEntry.phraseRomOption1));
                    button4B.setText(stripMarker(currentEntry.phraseRomOption2));
                    button4C.setText(stripMarker(currentEntry.phraseRomOption3));
                }
            } else {
                button4A.setText(choice1Text);
                button4B.setText(choice2Text);
                button4C.setText(choice3Text);
            }
            // Gravity is set again after the text changes.
            centerChoices();
        }
    }

    /**
     * Sizes and fills text4, the stage 4–5 prompt. Texts under 32 characters get 34 dp, or 42 in
     * large layout, longer ones 28 or 36; e.g. a 40-character phrase in the normal layout gets 28.
     * In stage 4 with romanisation shown the length of the romanised text decides instead. That
     * case shows only the romanised text, except for "th" where phrase and trimmed romanisation
     * share two lines; stage 5 and non-phonetic courses show currentPhrase.
     */
    public final void updatePhraseText() {
        int len = currentPhrase.length();
        int textSize;

        if (largeLayout) {
            textSize = len < 32 ? 42 : 36;
        } else {
            textSize = len < 32 ? 34 : 28;
        }

        if (usesPhonetics && stage == 4 && !romanHidden) {
            len = romanPhrase.length();
            textSize = largeLayout
                    ? (len < 32 ? 42 : 36)
                    : (len < 32 ? 34 : 28);
        }

        text4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        if (usesPhonetics && stage != 5) {
            if (usesPhonetics && !romanHidden) {
                if (appLanguage.equals("th")) {
                    String display = romanPhrase.replace(" (\u2640/\u2642)", "");
                    text4.setText(currentPhrase + "\n" + display);
                } else {
                    text4.setText(romanPhrase);
                }
            } else {
                text4.setText(currentPhrase);
            }
        } else {
            text4.setText(currentPhrase);
        }
    }

    /**
     * Static route to the inherited Activity.onBackPressed, bypassing this class's override that
     * opens the back menu or posts the closing action.
     */
    public static void goBack(VCCourseV1 course) {
        course.superOnBackPressed();
    }

    // Sets the view to the given height and width
    public static void setImageSize(ImageView iImage, int height, int width) {
        // Writes into the view's existing layout params, so the view must already have them;
        // requestLayout makes the next layout pass pick up the new size.
        iImage.requestLayout();
        iImage.getLayoutParams().height = height;
        iImage.getLayoutParams().width = width;
    }

    /**
     * Keeps the first line and drops a trailing " (+)" or " (-)" marker.
     */
    public static String stripMarker(String input) {
        // E.g. "bon (+)" followed by a second line gives "bon", and "chat" gives "chat". A first
        // line under five characters returns the whole input unchanged, later lines included, so
        // "oui" with a second line stays as it is; a first line of just " (+)" is also kept. Null
        // input throws.
        String firstLine = input.split("\n")[0];
        if (firstLine.length() >= 5) {
            if (!firstLine.substring(firstLine.length() - 4, firstLine.length()).equals(" (+)")
                    && !firstLine.substring(firstLine.length() - 4, firstLine.length()).equals(" (-)")) {
                input = firstLine;
            } else {
                input = firstLine.substring(0, firstLine.length() - 4);
            }
        }
        return input;
    }

    /**
     * Posts DelayedAction code 8 one second later only while sounds are on.
     */
    public final void scheduleNext() {
        if (!soundsOff) {
            new Handler().postDelayed(new DelayedAction(this, 8), 1000L);
        }
    }

    /**
     * Finds currentSound's slot in picsUsed and plays that slot's sound once, at full volume and
     * normal rate. currentSound must be one of picsUsed's keys, since indexOf returns -1 otherwise
     * and the array access throws. Nothing plays while soundEnabled is false or after onPause
     * released the pool; a zero id shows the contact_dev message instead.
     */
    public final void playSound() {
        if (soundEnabled && soundPool != null) {
            int soundId = soundIds[picsUsed.indexOf(currentSound)];
            if (soundId != 0) {
                soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called after each label change, because the stage 4–5 buttons are not centred in onCreate.
     */
    public final void centerChoices() {
        button4A.setGravity(Gravity.CENTER);
        button4B.setGravity(Gravity.CENTER);
        button4C.setGravity(Gravity.CENTER);
    }

    /**
     * Updates text2 with the phrase, plus romanisation when shown.
     */
    public final void updateQuestionText() {
        // Romanisation goes on a second line only for phonetic courses with the toggle leaving it
        // shown.
        if (!usesPhonetics || romanHidden) {
            text2.setText(currentPhrase);
        } else {
            text2.setText(currentPhrase + "\n" + romanPhrase);
        }
    }

    /**
     * Used after a wrong stage-2 tap: all four markers become visible, the right picture's as
     * correct and the tapped one as wrong, while the other two keep the neutral background
     * showQuiz2 gave them. A correctAnswer outside 1–3 marks the fourth picture.
     */
    public final void markAnswer(int guess) {
        answer2A.setVisibility(View.VISIBLE);
        answer2B.setVisibility(View.VISIBLE);
        answer2C.setVisibility(View.VISIBLE);
        answer2D.setVisibility(View.VISIBLE);

        // Highlight the correct one
        ImageView correctView;
        if (correctAnswer == 1)      correctView = answer2A;
        else if (correctAnswer == 2) correctView = answer2B;
        else if (correctAnswer == 3) correctView = answer2C;
        else                         correctView = answer2D;
        correctView.setBackgroundResource(R.drawable.a_quiz_correct);

        // Mark the wrong guess
        if (guess == 1) {
            answer2A.setBackgroundResource(R.drawable.a_quiz_wrong);
        } else if (guess == 2) {
            answer2B.setBackgroundResource(R.drawable.a_quiz_wrong);
        } else if (guess == 3) {
            answer2C.setBackgroundResource(R.drawable.a_quiz_wrong);
        } else if (guess == 4) {
            answer2D.setBackgroundResource(R.drawable.a_quiz_wrong);
        }
    }

    /**
     * Highlights the correct and the wrongly chosen stage-3 choice buttons.
     */
    public final void highlightChoice3(int guess) {
        if (correctAnswer == 1) {
            button3A.setBackgroundResource(R.drawable.a_multi_o4);
        } else if (correctAnswer == 2) {
            button3B.setBackgroundResource(R.drawable.a_multi_o4);
        } else if (correctAnswer == 3) {
            button3C.setBackgroundResource(R.drawable.a_multi_o4);
        }

        // A right guess only gets the correct colour; a wrong one also colours the tapped button,
        // while the right button keeps its correct colour.
        if (guess != correctAnswer) {
            if (guess == 1) {
                button3A.setBackgroundResource(R.drawable.a_multi_p4);
            } else if (guess == 2) {
                button3B.setBackgroundResource(R.drawable.a_multi_p4);
            } else if (guess == 3) {
                button3C.setBackgroundResource(R.drawable.a_multi_p4);
            }
        }
    }

    /**
     * Same colouring as highlightChoice3, for the buttons that stages 4 and 5 share.
     */
    public final void highlightChoice4(int guess) {
        if (correctAnswer == 1) {
            button4A.setBackgroundResource(R.drawable.a_multi_o4);
        } else if (correctAnswer == 2) {
            button4B.setBackgroundResource(R.drawable.a_multi_o4);
        } else if (correctAnswer == 3) {
            button4C.setBackgroundResource(R.drawable.a_multi_o4);
        }

        if (guess != correctAnswer) {
            if (guess == 1) {
                button4A.setBackgroundResource(R.drawable.a_multi_p4);
            } else if (guess == 2) {
                button4B.setBackgroundResource(R.drawable.a_multi_p4);
            } else if (guess == 3) {
                button4C.setBackgroundResource(R.drawable.a_multi_p4);
            }
        }
    }

    /**
     * Sets the four pictures from drawable names and stores the same names as choice texts, which
     * onClick compares with correctImage and showFeedback records in the history. An unknown name
     * resolves to 0, which setBackgroundResource treats as no background.
     */
    public final void setChoiceImages(String first, String second, String third, String fourth) {
        image2A.setBackgroundResource(getResources().getIdentifier(first, "drawable", getPackageName()));
        image2B.setBackgroundResource(getResources().getIdentifier(second, "drawable", getPackageName()));
        image2C.setBackgroundResource(getResources().getIdentifier(third, "drawable", getPackageName()));
        image2D.setBackgroundResource(getResources().getIdentifier(fourth, "drawable", getPackageName()));
        choice1Text = first;
        choice2Text = second;
        choice3Text = third;
        choice4Text = fourth;
    }

    /**
     * Dismisses any of the three dialogs still showing before the activity is destroyed.
     */
    @Override
    public final void onDestroy() {
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismissDialog();
        }
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismissDialog();
        }
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismissDialog();
        }
        super.onDestroy();
    }

    /**
     * Releases the SoundPool and clears the field, which playSound checks; onResume builds a new
     * pool and reloads every sound.
     */
    @Override
    public final void onPause() {
        // Gets rid of the SoundPool
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

    /**
     * Sets size, colours and text of the stage-2 question. Outside hint mode it uses the theme's
     * normal look and shows the phrase. In hint mode with sounds on the text becomes "?" on a
     * solid background, or the dark background in dark mode, and returns early so the round is
     * solved by listening; with sounds off the phrase shows normally.
     */
    public final void styleQuestion() {
        // Update text size based on current phonetics/roman flags
        text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceHelper.wordTextSize(usesPhonetics, romanHidden, largeLayout));

        if (!hintShown) {
            if (darkMode) {
                text2.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
                text2.setTextColor(getResources().getColor(R.color.grey_3));
            } else {
                text2.setBackgroundResource(R.drawable.a_text_wbx);
                text2.setTextColor(getResources().getColor(R.color.grey_60));
            }
        } else {
            // Hint mode: the phrase is hidden behind "?" while sounds are on
            if (darkMode) {
                text2.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
                text2.setTextColor(getResources().getColor(R.color.grey_3));
            } else if (soundsOff) {
                text2.setBackgroundResource(R.drawable.a_text_wbx);
                text2.setTextColor(getResources().getColor(R.color.grey_60));
            } else {
                text2.setBackgroundResource(R.drawable.a_square_b);
                text2.setTextColor(Color.WHITE);
            }
            if (!soundsOff) {
                text2.setText("?");
                return;
            }
        }
        updateQuestionText();
    }

    /**
     * For levels 0–1 fades in the instruction panel for stage 2 or 3 over 500 ms and enables its
     * close icon; that stage starts only when the icon is tapped. Later levels skip the panel and
     * fade in the stage at once. Stages other than 2 and 3 get no instruction text and no fade-in.
     */
    public final void setupLayout() {
        if (level < 2) {
            if (darkMode) {
                scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
            } else {
                scrollView.setBackgroundColor(getResources().getColor(R.color.blue_x));
            }

            if (stage > 1) {
                instructionLayout.setAlpha(0.0f);
                exitButtonImage.setAlpha(0.0f);
                instructionImage.setAlpha(0.0f);

                instructionLayout.setVisibility(View.VISIBLE);
                exitButtonImage.setVisibility(View.VISIBLE);
                exitButtonImage.setEnabled(true);
                instructionImage.setVisibility(View.VISIBLE);
                instructionText.setVisibility(View.VISIBLE);

                instructionLayout.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
                exitButtonImage.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
                instructionImage.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
                instructionText.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
            }

            if (stage == 2) {
                instructionImage.setBackgroundResource(R.drawable.a_inst_course_p);
                instructionText.setText(getString(getResources().getIdentifier("is_c2_" + courseLanguage, "string", getPackageName())));
            } else if (stage == 3) {
                instructionImage.setBackgroundResource(R.drawable.a_inst_course_m);
                instructionText.setText(getString(getResources().getIdentifier("is_c3_" + courseLanguage, "string", getPackageName())));
            }
        } else {
            // Skip the instructions for later sets
            if (stage == 2) {
                fadeInStage2();
            } else if (stage == 3) {
                fadeInStage3();
            }
        }
    }

    /**
     * Makes the shared controls and the stage-2 views visible at alpha 0, animates them to full
     * over 500 ms and prepares the first round at once, without waiting for the fade. The roman
     * toggle takes part only in phonetic courses.
     */
    public final void fadeInStage2() {
        // Set all elements invisible
        backButton.setAlpha(0.0f);
        scoreBar.setAlpha(0.0f);
        scoreText.setAlpha(0.0f);
        totalText.setAlpha(0.0f);
        scoreBackground.setAlpha(0.0f);
        soundsButton.setAlpha(0.0f);
        answersButton.setAlpha(0.0f);
        if (usesPhonetics) {
            romanButton.setAlpha(0.0f);
        }

        image2A.setAlpha(0.0f);
        image2B.setAlpha(0.0f);
        image2C.setAlpha(0.0f);
        image2D.setAlpha(0.0f);
        listen2Image.setAlpha(0.0f);
        text2.setAlpha(0.0f);

        backButton.setVisibility(View.VISIBLE);
        scoreBar.setVisibility(View.VISIBLE);
        scoreText.setVisibility(View.VISIBLE);
        totalText.setVisibility(View.VISIBLE);
        scoreBackground.setVisibility(View.VISIBLE);
        soundsButton.setVisibility(View.VISIBLE);
        answersButton.setVisibility(View.VISIBLE);
        if (usesPhonetics) {
            romanButton.setVisibility(View.VISIBLE);
        }

        image2A.setVisibility(View.VISIBLE);
        image2B.setVisibility(View.VISIBLE);
        image2C.setVisibility(View.VISIBLE);
        image2D.setVisibility(View.VISIBLE);
        listen2Image.setVisibility(View.VISIBLE);
        text2.setVisibility(View.VISIBLE);

        // Now initiate fading
        backButton.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        scoreBar.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        scoreText.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        totalText.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        scoreBackground.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        soundsButton.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        answersButton.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        if (usesPhonetics) {
            romanButton.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        }

        image2A.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        image2B.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        image2C.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        image2D.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        listen2Image.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        text2.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);

        // Now initiate the first course step
        showQuiz2();
    }

    /**
     * Same fade-in as fadeInStage2 for the stage-3 picture, listen icon and three buttons, ending
     * with the first stage-3 round.
     */
    public final void fadeInStage3() {
        // Set all elements invisible
        backButton.setAlpha(0.0f);
        scoreBar.setAlpha(0.0f);
        scoreText.setAlpha(0.0f);
        totalText.setAlpha(0.0f);
        scoreBackground.setAlpha(0.0f);
        soundsButton.setAlpha(0.0f);
        answersButton.setAlpha(0.0f);
        if (usesPhonetics) {
            romanButton.setAlpha(0.0f);
        }

        image3.setAlpha(0.0f);
        listen3Image.setAlpha(0.0f);
        button3A.setAlpha(0.0f);
        button3B.setAlpha(0.0f);
        button3C.setAlpha(0.0f);

        backButton.setVisibility(View.VISIBLE);
        scoreBar.setVisibility(View.VISIBLE);
        scoreText.setVisibility(View.VISIBLE);
        totalText.setVisibility(View.VISIBLE);
        scoreBackground.setVisibility(View.VISIBLE);
        soundsButton.setVisibility(View.VISIBLE);
        answersButton.setVisibility(View.VISIBLE);
        if (usesPhonetics) {
            romanButton.setVisibility(View.VISIBLE);
        }

        image3.setVisibility(View.VISIBLE);
        listen3Image.setVisibility(View.VISIBLE);
        button3A.setVisibility(View.VISIBLE);
        button3B.setVisibility(View.VISIBLE);
        button3C.setVisibility(View.VISIBLE);

        // Now initiate fading
        backButton.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        scoreBar.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        scoreText.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        totalText.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        scoreBackground.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        soundsButton.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        answersButton.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        if (usesPhonetics) {
            romanButton.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        }

        image3.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        listen3Image.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        button3A.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        button3B.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        button3C.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);

        // Now initiate the first course step
        showQuiz3();
    }

    /**
     * Gives the static goBack access to the inherited back behaviour.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
