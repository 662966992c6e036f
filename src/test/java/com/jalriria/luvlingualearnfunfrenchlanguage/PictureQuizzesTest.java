/*
 * Exercises the picture games: the PicQuizMenu grid, the QuizIntro word list, MatchQuiz,
 * WriteQuiz, each PicQuiz type and the QuizAnswers results. storeGame writes the preferences that
 * GamesMenu writes, and each activity is then built with only a set-number extra. The questions of
 * a set are the eight colours in FR/EN order, and pictureOf maps a French word to the "q_"
 * drawable of its English name, which is how the tests pick the right answer from what is on
 * screen. Delays are run with idle(), and every dialog is reached as the latest one shown.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureQuizzesTest {
    /**
     * Parallel arrays: FR[i] and EN[i] name one colour, and the last word, "gris", is checked in
     * every language.
     */
    private static final String[] FR = {"rouge", "bleu", "vert", "jaune", "noir", "blanc", "marron", "gris"};
    private static final String[] EN = {"red", "blue", "green", "yellow", "black", "white", "brown", "grey"};

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("prefs_string", 0);

    // stores the quiz class, type, score key and title as GamesMenu.startPicQuizMenu does
    private String storeGame(String quizClass, String type, String scoreKeyName) {
        // The score key is passed by resource name and looked up at run time, so a caller gives
        // "sp_keypqd" and receives the key string the quiz will use.
        String scoreKey = context.getString(context.getResources().getIdentifier(scoreKeyName, "string",
                context.getPackageName()));
        prefs.edit().putString(context.getString(R.string.key_qc), quizClass)
                .putString(context.getString(R.string.key_qt), type)
                .putString(context.getString(R.string.key_qs), scoreKey)
                .putString(context.getString(R.string.i_title), "Quiz").commit();
        return scoreKey;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object activity, String name) throws Exception {
        Field field = activity.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(activity);
    }

    private Intent set(int setNo) {
        // Only the set number travels in the intent; class, type, score key and title come from
        // preferences.
        return new Intent().putExtra(context.getString(R.string.i_set_no), setNo);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int background(View view) {
        // 0 means no background at all; otherwise this is the drawable resource the background was
        // created from, for comparison with ids such as R.drawable.i_lock.
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private int pictureOf(String french) {
        // e.g. "ROUGE" lowercases to "rouge", its index 0 gives "red", and the result is the id of
        // the q_red drawable; a word that is not in FR gives index -1 and throws.
        String english = EN[Arrays.asList(FR).indexOf(french.toLowerCase())];
        return context.getResources().getIdentifier("q_" + english, "drawable", context.getPackageName());
    }

    @Test
    public void menuShowsTheSetsWithScoresLocksTheSecondPartAndOpensTheIntro() {
        String scoreKey = storeGame(".PicQuiz", "C", "sp_keypqd");
        // "0,80" holds two scores, and the menu extends the list to all 25 sets; set 1 with 80
        // shows the green gem and a German title, set 23 at 0 shows no badge, and set 24 shows the
        // lock.
        prefs.edit().putString(context.getString(R.string.sp_keylang), "de").putString(scoreKey, "0,80").commit();
        PicQuizMenu menu = Robolectric.buildActivity(PicQuizMenu.class).setup().get();
        GridView grid = menu.findViewById(R.id.gridView);
        assertEquals(25, grid.getAdapter().getCount());
        assertEquals(25, prefs.getString(scoreKey, "").split(",").length);
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Farben 2", text(cell.findViewById(R.id.tSet)));
        assertEquals(R.drawable.i_gemgreen100, background(cell.findViewById(R.id.iStatus)));
        assertEquals(0, background(grid.getAdapter().getView(23, null, grid).findViewById(R.id.iStatus)));
        assertEquals(R.drawable.i_lock, background(grid.getAdapter().getView(24, null, grid).findViewById(R.id.iStatus)));

        // Tapping the locked set opens a dialog and starts nothing; an open set starts QuizIntro
        // with its number.
        grid.performItemClick(null, 24, 24);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());

        grid.performItemClick(null, 23, 23);
        Intent intro = shadowOf(menu).getNextStartedActivity();
        assertEquals(QuizIntro.class.getName(), intro.getComponent().getClassName());
        assertEquals(23, intro.getIntExtra(context.getString(R.string.i_set_no), -1));
    }

    @Test
    public void introShowsTheEightWordsAndStartsTheStoredQuizOrGoesBack() throws Exception {
        storeGame(".MatchQuiz", "1", "sp_keymtq1");
        prefs.edit().putString(context.getString(R.string.sp_keylang), "tr").commit();
        QuizIntro intro = Robolectric.buildActivity(QuizIntro.class, set(21)).setup().get();
        View first = intro.findViewById(R.id.r1);
        // In Turkish each word shows the French word, a line break and the translation, with the
        // matching colour picture behind it.
        assertEquals("rouge\nkırmızı", text(first.findViewById(R.id.tWord)));
        assertEquals(pictureOf("rouge"), background(first.findViewById(R.id.iPic)));
        assertEquals("gris\ngri", text(intro.findViewById(R.id.r8).findViewById(R.id.tWord)));
        SoundPool sounds = field(intro, "soundPool");
        // The speaker is checked as enabled only after the word sound is reported loaded.
        shadowOf(sounds).notifyResourceLoaded(R.raw.q_word, true);
        assertTrue(first.findViewById(R.id.bSpeaker).isEnabled());
        first.findViewById(R.id.bSpeaker).performClick();
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.q_word));

        // Start launches the stored quiz class with the "SET_NO" extra and finishes the intro.
        intro.findViewById(R.id.bStart).performClick();
        Intent quiz = shadowOf(intro).getNextStartedActivity();
        assertEquals(MatchQuiz.class.getName(), quiz.getComponent().getClassName());
        assertEquals(21, quiz.getIntExtra("SET_NO", -1));
        assertTrue(intro.isFinishing());

        // With ".ZPhraseQuiz" stored, Start launches nothing and the intro still finishes.
        storeGame(".ZPhraseQuiz", "0", "sp_keyphq");
        intro = Robolectric.buildActivity(QuizIntro.class, set(0)).setup().get();
        intro.findViewById(R.id.bStart).performClick();
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void everyLanguageHasTheSetTitlesAndTheWordsOfEverySet() {
        String[] sets = context.getResources().getStringArray(R.array.quiz_x);
        // For every language code, each menu set needs a title in that language, and every set
        // file of the code's language group needs eight words ending in "gris" with a translation.
        for (String code : "en es fr ru pt de it sv cs nl pl da fi ro ja ko th vi tr in ms fa ar km ne hi chs cht".split(" ")) {
            for (HashMap<String, String> row : QuizLoader.loadMenuSets(context, "menu_quiz_sets", LanguageHelper.languageKey(code))) {
                assertNotNull(code, row.get(code));
            }
            int group = LanguageHelper.getLanguageIndex(code);
            for (int setNo = 0; setNo < sets.length; setNo++) {
                ArrayList<HashMap<String, String>> words = QuizLoader.loadQuizItems(context,
                        QuizLoader.getSetFileName(setNo, group), sets[setNo],
                        LanguageHelper.getExtraAttributeIndex(3, "fr", code, "no", group));
                assertEquals(8, words.size());
                assertEquals(FR[7], words.get(7).get("fr"));
                assertNotNull(code, words.get(7).get(code));
            }
        }
    }


    /**
     * Two taps, on the first tile and then the second, form one guess.
     */
    private static void pick(GridView grid, int first, int second) {
        grid.performItemClick(null, first, first);
        grid.performItemClick(null, second, second);
    }

    @Test
    public void matchQuizFindsPairsCostsChancesOnMissesAndEndsInWinOrDefeat() throws Exception {
        String scoreKey = storeGame(".MatchQuiz", "1", "sp_keymtq1");
        MatchQuiz quiz = Robolectric.buildActivity(MatchQuiz.class, set(0)).setup().get();
        inDialog(R.id.iButton).performClick();
        GridView grid = quiz.findViewById(R.id.gridView);
        ArrayList<HashMap<String, String>> tiles = field(quiz, "tiles");
        // The two tiles of a pair share a "pos" value, so when tiles 0 and 1 match, tile 2 is used
        // to make the guess a miss.
        int other = tiles.get(1).get("pos").equals(tiles.get(0).get("pos")) ? 2 : 1;
        pick(grid, 0, other);
        // A miss costs a chance, leaving 11, and shows tChances2 until the 2000 ms delay hides it
        // again.
        assertEquals(": 11", text(quiz.findViewById(R.id.tChances)));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.tChances2).getVisibility());
        idle(2000);
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.tChances2).getVisibility());

        for (int pair = 0; pair < 10; pair++) {
            int first = -1, second = -1;
            for (int i = 0; i < tiles.size(); i++) {
                // Finds both board indexes of a pair by their shared "pos" value.
                if (tiles.get(i).get("pos").equals(String.valueOf(pair))) {
                    if (first < 0) first = i; else second = i;
                }
            }
            pick(grid, first, second);
            // After a match, 1000 ms brings up the word dialog; the first one shows the picture of
            // its word.
            idle(1000);
            if (pair == 0) {
                assertEquals(pictureOf(text(inDialog(R.id.tWord))), background(inDialog(R.id.iPic)));
            }
            inDialog(R.id.iButton).performClick();
        }
        // After the tenth pair, 600 ms brings up the results: 100% and level 2, with the turquoise
        // gem and "100" stored.
        idle(600);
        String level = context.getString(R.string.level_en) + " 2";
        assertEquals("100%\n" + level, text(inDialog(R.id.tScore)));
        assertEquals(R.drawable.i_gemturq100, background(inDialog(R.id.tCup)));
        assertEquals("100", prefs.getString(scoreKey, ""));

        // Replay deals a new board, so the grid and tiles are read again after back is pressed and
        // the leave question is answered no.
        inDialog(R.id.bReplay).performClick();
        quiz.onBackPressed();
        assertNotNull(inDialog(R.id.byes));
        inDialog(R.id.bno).performClick();
        grid = quiz.findViewById(R.id.gridView);
        tiles = field(quiz, "tiles");
        // Twelve misses use up all the chances and end the game at 0%; bMenu then finishes the
        // activity.
        for (int miss = 0; miss < 12; miss++) {
            int second = 1;
            while (tiles.get(second).get("pos").equals(tiles.get(0).get("pos"))) second++;
            pick(grid, 0, second);
            idle(2000);
        }
        idle(600);
        assertEquals("0%\n" + level, text(inDialog(R.id.tScore)));
        inDialog(R.id.bMenu).performClick();
        assertTrue(quiz.isFinishing());
    }

    // the board indexes of the two tiles of a pair
    private static int[] tilesOf(ArrayList<HashMap<String, String>> tiles, int pair) {
        // Slot 0 takes the first match and slot 1 the second; a pair that is not on the board
        // leaves {-1, -1}.
        int[] found = {-1, -1};
        for (int i = 0; i < tiles.size(); i++) {
            if (tiles.get(i).get("pos").equals(String.valueOf(pair))) found[found[0] < 0 ? 0 : 1] = i;
        }
        return found;
    }

    @Test
    public void matchQuizDialogsOutlastAPauseAndNoneOpensAfterLeaving() throws Exception {
        storeGame(".MatchQuiz", "1", "sp_keymtq1");
        ActivityController<MatchQuiz> controller = Robolectric.buildActivity(MatchQuiz.class, set(3)).setup();
        MatchQuiz quiz = controller.get();
        GridView grid = quiz.findViewById(R.id.gridView);
        ArrayList<HashMap<String, String>> tiles = field(quiz, "tiles");
        for (int pair = 0; pair < 10; pair++) {
            int[] pick = tilesOf(tiles, pair);
            pick(grid, pick[0], pick[1]);
            idle(1000);
            if (pair == 0) {
                // A pause and resume while the word dialog shows must not close it; the same holds
                // for the results dialog later on.
                controller.pause().resume();
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
            }
            inDialog(R.id.iButton).performClick();
        }
        idle(600);
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        inDialog(R.id.bMenu).performClick();
        assertTrue(quiz.isFinishing());

        quiz = Robolectric.buildActivity(MatchQuiz.class, set(3)).setup().get();
        tiles = field(quiz, "tiles");
        int[] pick = tilesOf(tiles, 0);
        pick((GridView) quiz.findViewById(R.id.gridView), pick[0], pick[1]);
        // Leaving with a pair just matched, and then idling past the word dialog's delay, must
        // leave no dialog showing.
        quiz.onBackPressed();
        inDialog(R.id.byes).performClick();
        idle(1000);
        assertTrue(quiz.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void writeQuizSpellsThePicturesWordSkipsTogglesAnswersAndOpensTheResults() {
        String scoreKey = storeGame(".WriteQuiz", "2", "sp_keywq2");
        WriteQuiz quiz = Robolectric.buildActivity(WriteQuiz.class, set(0)).setup().get();
        inDialog(R.id.iButton).performClick();
        View[] letters = new View[6];
        StringBuilder shown = new StringBuilder();
        // Letter buttons bletter1 to bletter6 show the answer's letters in mixed order; only the
        // visible ones belong to the word.
        for (int i = 0; i < 6; i++) {
            letters[i] = quiz.findViewById(context.getResources().getIdentifier("bletter" + (i + 1), "id",
                    context.getPackageName()));
            if (letters[i].getVisibility() == View.VISIBLE) shown.append(text(letters[i]));
        }
        String answer = null;
        for (String word : FR) {
            // Sorting both letter arrays finds the French word the shown letters spell, e.g. shown
            // letters that sort to EGORU match "ROUGE".
            char[] a = word.toUpperCase().toCharArray(), b = shown.toString().toCharArray();
            Arrays.sort(a);
            Arrays.sort(b);
            if (Arrays.equals(a, b)) answer = word.toUpperCase();
        }
        assertEquals(pictureOf(answer), background(quiz.findViewById(R.id.tPic)));
        for (char c : answer.toCharArray()) {
            for (View letter : letters) {
                // The enabled check skips a button already used, so a word with a repeated letter
                // uses a second button for it.
                if (letter.isEnabled() && text(letter).equals(String.valueOf(c))) {
                    letter.performClick();
                    break;
                }
            }
        }
        assertEquals(answer.substring(0, 1), text(quiz.findViewById(R.id.b1)));
        // After the last letter, 1200 ms brings up the answer dialog with the whole word; bNext
        // moves to the second question, where the counter reads "2/8".
        idle(1200);
        assertEquals(answer, text(inDialog(R.id.tAnswer)));
        inDialog(R.id.bNext).performClick();
        assertEquals("2/8", text(quiz.findViewById(R.id.tScore)));

        // bPopup stores sp_keypo as true, so the seven skips that follow move on without dialogs.
        quiz.findViewById(R.id.bPopup).performClick();
        assertTrue(prefs.getBoolean(context.getString(R.string.sp_keypo), false));
        idle(1000);
        for (int i = 1; i < 8; i++) {
            quiz.findViewById(R.id.bSkip).performClick();
        }
        idle(300);
        // One right answer of eight stores 12: 100 / 8 = 12.5, cut to a whole number, and each
        // skipped answer is recorded as "???".
        assertEquals("12", prefs.getString(scoreKey, ""));
        Intent results = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizAnswers.class.getName(), results.getComponent().getClassName());
        assertEquals(12, results.getIntExtra(context.getString(R.string.i_score), -1));
        assertEquals("quiz3", results.getStringExtra(context.getString(R.string.i_quiz_type)));
        assertTrue(results.getStringExtra(context.getString(R.string.i_all_answers)).endsWith(",,???,,"));
    }

    @Test
    public void answerDialogsOfPictureAndWriteQuizzesOutlastAPause() {
        storeGame(".PicQuiz", "C", "sp_keypqd");
        ActivityController<PicQuiz> pic = Robolectric.buildActivity(PicQuiz.class, set(3)).setup();
        // An answer is picked without the intro dialog being closed, and its answer dialog must
        // survive a pause; bNext then enables the picture buttons again.
        pic.get().findViewById(R.id.bPic1).performClick();
        idle(1200);
        pic.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        inDialog(R.id.bNext).performClick();
        assertTrue(pic.get().findViewById(R.id.bPic1).isEnabled());

        storeGame(".WriteQuiz", "2", "sp_keywq2");
        ActivityController<WriteQuiz> write = Robolectric.buildActivity(WriteQuiz.class, set(3)).setup();
        write.get().findViewById(R.id.bSkip).performClick();
        idle(1200);
        write.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        inDialog(R.id.bNext).performClick();
        assertEquals("2/8", text(write.get().findViewById(R.id.tScore)));
    }

    // plays a picture quiz of the type through: every question right but the last; returns the results intent
    private Intent playPicQuiz(String type, String scoreKeyName, int setNo) {
        storeGame(".PicQuiz", type, scoreKeyName);
        // sp_keypo set to true means no answer dialogs are shown, so each question moves on after
        // its idle.
        prefs.edit().putBoolean(context.getString(R.string.sp_keypo), true).commit();
        PicQuiz quiz = Robolectric.buildActivity(PicQuiz.class, set(setNo)).setup().get();
        // Type E shows one picture with four text choices; the other types show a word with four
        // picture choices.
        int[] options = type.equals("E")
                ? new int[]{R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD}
                : new int[]{R.id.bPic1, R.id.bPic2, R.id.bPic3, R.id.bPic4};
        if (type.equals("A")) assertEquals(View.INVISIBLE, quiz.findViewById(R.id.tWord).getVisibility());
        if (type.equals("B")) assertEquals(View.INVISIBLE, quiz.findViewById(R.id.bhearhint).getVisibility());
        for (int question = 0; question < 8; question++) {
            for (int id : options) {
                View option = quiz.findViewById(id);
                boolean right = type.equals("E")
                        ? pictureOf(text(option).substring(5)) == background(quiz.findViewById(R.id.iPic))
                        : background(option) == pictureOf(text(quiz.findViewById(R.id.tWord)));
                // right == question < 7 taps the right option on questions 0 to 6 and a wrong one
                // on the last, so the score reads 70, or 10 per right answer.
                if (right == question < 7) {
                    option.performClick();
                    break;
                }
            }
            idle(1200);
        }
        idle(300);
        // Seven of eight right gives 87 in the results: 87.5, cut to a whole number.
        assertEquals(context.getString(R.string.score_en) + "70",
                text(quiz.findViewById(R.id.tScoreText)));
        return shadowOf(quiz).getNextStartedActivity();
    }

    @Test
    public void picQuizOfEachTypeTheMenuOffersCountsRightAndWrongAnswers() {
        String[][] types = {{"A", "sp_keypqa", "quiz2"}, {"B", "sp_keypqc", "quiz2"}, {"C", "sp_keypqd", "quiz2"},
                {"E", "sp_keypqe", "quiz3"}};
        for (String[] type : types) {
            Intent results = playPicQuiz(type[0], type[1], 3);
            assertEquals(type[0], 87, results.getIntExtra(context.getString(R.string.i_score), -1));
            assertEquals(type[2], results.getStringExtra(context.getString(R.string.i_quiz_type)));
            String[] corrects = results.getStringExtra(context.getString(R.string.i_all_corrects)).split(",,");
            String[] answers = results.getStringExtra(context.getString(R.string.i_all_answers)).split(",,");
            assertEquals(corrects[0], answers[0]);
            assertFalse(corrects[7].equals(answers[7]));
            // The set-3 score lands in the fourth slot, after zeros for sets 0 to 2.
            assertEquals("0,0,0,87", prefs.getString(context.getString(
                    context.getResources().getIdentifier(type[1], "string", context.getPackageName())), ""));
        }
    }

    @Test
    public void answersShowScoreCupAndEachQuestionAndTheScoreShowsInTheMenu() {
        for (String type : new String[]{"C", "E"}) {
            Intent results = playPicQuiz(type, type.equals("C") ? "sp_keypqd" : "sp_keypqe", 5);
            QuizAnswers answers = Robolectric.buildActivity(QuizAnswers.class, results).setup().get();
            // Scoring 87 shows the green gem and level 1 in the results dialog, with one row for
            // each of the eight questions.
            assertEquals("87%", text(inDialog(R.id.tScore)));
            assertEquals(R.drawable.i_gemgreen100, background(inDialog(R.id.iCup)));
            assertEquals("LEVEL: 1", text(inDialog(R.id.tLevel)));
            ListView list = answers.findViewById(R.id.listView1);
            assertEquals(8, list.getAdapter().getCount());
            View right = list.getAdapter().getView(0, null, list);
            View wrong = list.getAdapter().getView(7, null, list);
            // The wrong row shows the wrong icon and the correct answer beside the user's; type C
            // compares pictures and type E compares words.
            assertEquals(R.drawable.icon_correct, background(right.findViewById(R.id.iUAnswer)));
            assertEquals(R.drawable.icon_wrong, background(wrong.findViewById(R.id.iUAnswer)));
            assertEquals(View.VISIBLE, wrong.findViewById(R.id.iCAnswer).getVisibility());
            if (type.equals("C")) {
                assertTrue(background(wrong.findViewById(R.id.iCAnswer2)) != background(wrong.findViewById(R.id.iUAnswer2)));
            } else {
                assertFalse(text(wrong.findViewById(R.id.tCAnswer)).equals(text(wrong.findViewById(R.id.tUAnswer))));
            }
            // Replay starts PicQuiz again with the same set number.
            answers.findViewById(R.id.bReplay).performClick();
            Intent replay = shadowOf(answers).getNextStartedActivity();
            assertEquals(PicQuiz.class.getName(), replay.getComponent().getClassName());
            assertEquals(5, replay.getIntExtra(context.getString(R.string.i_set_no), -1));
        }
        // The five-scores list ends with the two 87 results of this run.
        assertEquals("0,0,0,87,87", prefs.getString(context.getString(R.string.sp_fivescores), ""));

        PicQuizMenu menu = Robolectric.buildActivity(PicQuizMenu.class).setup().get();
        GridView grid = menu.findViewById(R.id.gridView);
        // The menu then shows set 5 with the green gem.
        assertEquals(R.drawable.i_gemgreen100, background(grid.getAdapter().getView(5, null, grid).findViewById(R.id.iStatus)));
    }

    @Test
    public void answersOfAQuizWithPictureAndTextRowsShowEachQuestionsPicture() {
        // A hand-built "quiz4" result whose questions are drawable names, so each row shows its
        // picture; the right row hides the correct-answer text, while the wrong row shows both
        // answers.
        Intent results = new Intent().putExtra(context.getString(R.string.i_score), 50)
                .putExtra(context.getString(R.string.i_all_questions), "q_red,,q_blue,,")
                .putExtra(context.getString(R.string.i_all_corrects), "rouge,,bleu,,")
                .putExtra(context.getString(R.string.i_all_answers), "rouge,,vert,,")
                .putExtra(context.getString(R.string.i_quiz_type), "quiz4")
                .putExtra(context.getString(R.string.i_xml_file), "no_file");
        QuizAnswers answers = Robolectric.buildActivity(QuizAnswers.class, results).setup().get();
        ListView list = answers.findViewById(R.id.listView1);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(R.drawable.q_red, background(first.findViewById(R.id.iPic)));
        assertEquals(View.GONE, first.findViewById(R.id.tCAnswer).getVisibility());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.q_blue, background(second.findViewById(R.id.iPic)));
        assertEquals("vert", text(second.findViewById(R.id.tUAnswer)));
        assertEquals("bleu", text(second.findViewById(R.id.tCAnswer)));
    }
}
