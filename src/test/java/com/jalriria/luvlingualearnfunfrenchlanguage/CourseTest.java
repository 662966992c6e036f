package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CourseTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("prefs_string", 0);

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static int field(Activity a, String name) throws Exception {
		java.lang.reflect.Field f = CourseQuiz.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(a);
	}

	static void snap(View root, String name) throws Exception {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(root.getWidth(),1), Math.max(root.getHeight(),1), android.graphics.Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(b));
		try (java.io.FileOutputStream o = new java.io.FileOutputStream("target/" + name + ".png")) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
	}

	@Test
	public void lesson() throws Exception {
		prefs.edit().putString("KEY_COURSE", "0,0,0").commit();
		Intent intent = new Intent(context, CourseQuiz.class).putExtra("SET_NO", 0);
		CourseQuiz quiz = Robolectric.buildActivity(CourseQuiz.class, intent).setup().get();
		idle(3000);
		System.out.println("top " + ((TextView) quiz.findViewById(R.id.tTop)).getText());
		snap(quiz.getWindow().getDecorView(), "s1");
		for (int i = 0; i < 5; i++) { quiz.findViewById(R.id.iNext).performClick(); idle(300); }
		System.out.println("top " + ((TextView) quiz.findViewById(R.id.tTop)).getText());
		quiz.findViewById(R.id.iNext).performClick();
		idle(4000);
		int[] pics = {R.id.iPic2A, R.id.iPic2B, R.id.iPic2C, R.id.iPic2D};
		for (int q = 0; q < 8; q++) {
			System.out.println("s2 " + ((TextView) quiz.findViewById(R.id.tText2)).getText() + " c=" + field(quiz, "correctChoice"));
			if (q == 1) snap(quiz.getWindow().getDecorView(), "s2");
			quiz.findViewById(pics[field(quiz, "correctChoice") - 1]).performClick();
			idle(1500);
			Dialog d = ShadowDialog.getLatestDialog();
			if (q == 1) snap(d.getWindow().getDecorView(), "s2d");
			d.findViewById(R.id.bNext).performClick();
			idle(300);
		}
		idle(4000);
		int[] s3 = {R.id.button3A, R.id.button3B, R.id.button3C};
		for (int q = 0; q < 4; q++) {
			System.out.println("s3 " + ((Button) quiz.findViewById(R.id.button3A)).getText() + " c=" + field(quiz, "correctChoice"));
			if (q == 1) snap(quiz.getWindow().getDecorView(), "s3");
			quiz.findViewById(s3[field(quiz, "correctChoice") - 1]).performClick();
			idle(1500);
			ShadowDialog.getLatestDialog().findViewById(R.id.bNext).performClick();
			idle(300);
		}
		idle(2000);
		int[] s4 = {R.id.button4A, R.id.button4B, R.id.button4C};
		for (int q = 0; q < 8; q++) {
			System.out.println("s4 stage=" + field(quiz, "stage") + " " + ((TextView) quiz.findViewById(R.id.tText4)).getText() + " c=" + field(quiz, "correctChoice"));
			if (q == 1 || q == 5) snap(quiz.getWindow().getDecorView(), "s4" + q);
			quiz.findViewById(s4[field(quiz, "correctChoice") - 1]).performClick();
			idle(1500);
			ShadowDialog.getLatestDialog().findViewById(R.id.bNext).performClick();
			idle(300);
		}
		idle(4000);
		System.out.println("stage " + field(quiz, "stage"));
		for (String part : new String[]{"La pomme", "est", "rouge"}) {
			for (int id : new int[]{R.id.button6A, R.id.button6B, R.id.button6C}) {
				Button b = quiz.findViewById(id);
				if (b.getText().toString().equals(part)) b.performClick();
			}
		}
		snap(quiz.getWindow().getDecorView(), "s6");
		System.out.println("s6 " + ((TextView) quiz.findViewById(R.id.tText6)).getText());
		quiz.findViewById(R.id.bOk).performClick();
		idle(1500);
		ShadowDialog.getLatestDialog().findViewById(R.id.bNext).performClick();
		idle(2000);
		System.out.println("score " + field(quiz, "score") + " " + prefs.getString("KEY_COURSE", ""));
		Intent next = shadowOf(quiz).getNextStartedActivity();
		CourseAnswers answers = Robolectric.buildActivity(CourseAnswers.class, next).setup().get();
		idle(500);
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println(d.isShowing() + " " + ((TextView) d.findViewById(R.id.tScore)).getText() + " " + ((TextView) d.findViewById(R.id.tLevel)).getText() + " " + ((TextView) d.findViewById(R.id.tScore5)).getText() + " " + ((TextView) d.findViewById(R.id.tScore1)).getText());
		snap(d.getWindow().getDecorView(), "ad");
		d.dismiss(); idle(100);
		snap(answers.getWindow().getDecorView(), "a");
		android.widget.ListView list = answers.findViewById(R.id.listView1);
		System.out.println("rows " + list.getAdapter().getCount() + " " + list.getChildCount());
		answers.findViewById(R.id.bReplay).performClick();
		System.out.println(shadowOf(answers).getNextStartedActivity() + " " + prefs.getString("FIVE_SCORES", ""));
	}
}
