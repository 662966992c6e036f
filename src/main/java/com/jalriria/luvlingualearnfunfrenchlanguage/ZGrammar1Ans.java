/*
 * Shows a lesson's result from the Intent extras: a percent score, and a list made by splitting
 * three logs and joining them by index into SimpleAdapter rows. Menu goes back through
 * onBackPressed. Replay starts the quiz with the same set number and finishes this screen, so it
 * does not stay on the back stack.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The answers screen of a grammar lesson, opened by ZGrammar1Quiz: the score, then for each
 * question its words, the right sentence and the given one. Replay opens the same lesson again.
 */
public class ZGrammar1Ans extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; Android throws if the content is
		// already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.z_grammar_ans);

		// The key is read from resources so it matches the one the quiz used when it put the
		// extra.
		final String setNumberKey = getString(R.string.i_set_no);
		final Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.tScore)).setText(extras.getInt("SCORE") + "%");

		// The three logs hold one ",,"-separated entry per question, in question order. A right
		// answer is logged as the right sentence itself.
		String[] questions = extras.getString("ALL_QUESTIONS").split(",,");
		// corrects and answers are indexed by the count of questions, so each log must split into
		// at least that many entries. String.split also drops trailing empty entries.
		String[] corrects = extras.getString("ALL_CORRECTS").split(",,");
		String[] answers = extras.getString("ALL_ANSWERS").split(",,");
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < questions.length; i++) {
			HashMap<String, String> row = new HashMap<String, String>();
			// Inside one entry the words are separated by single commas, so "le,chat,noir" is
			// shown as "le / chat / noir".
			row.put("question", questions[i].replace(",", " / "));
			row.put("correct", corrects[i]);
			// Marking is an exact string comparison: a check mark when the given sentence equals
			// the right one, a cross otherwise.
			row.put("answer", (answers[i].equals(corrects[i]) ? "\u2714 " : "\u2718 ") + answers[i]);
			rows.add(row);
		}
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.row_grammar_ans,
				new String[] { "question", "correct", "answer" },
				new int[] { R.id.tQuestion, R.id.tCAnswer, R.id.tUAnswer }));

		findViewById(R.id.bMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.bReplay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZGrammar1Ans.this, ZGrammar1Quiz.class);
				// extras is final and captured by the listener, so the set number passed on is the
				// one this screen was opened with.
				intent.putExtra(setNumberKey, extras.getInt(setNumberKey));
				startActivity(intent);
				finish();
			}
		});
	}
}
