/*
 * Turns a list of rows into multiple-choice questions. For each row, buildQuestions reads the
 * prompt, the answer and the "sf" sound column, and draws wrong choices from the answer column of
 * the whole list. The getters then expose four fixed slots of the shuffled choices.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * A multiple-choice question built from a row of a phrase set: the prompt in one column, the
 * answer in another, and four choices (the answer and three answers of other rows, shuffled).
 */
public class QuizQuestion {

	private String prompt, correctAnswer, soundFile;
	private ArrayList<String> choices;

	// one question per row, in row order; colA is the prompt's column, colB the answer's
	public static ArrayList<QuizQuestion> buildQuestions(ArrayList<HashMap<String, String>> rows, String colA, String colB) {
		ArrayList<QuizQuestion> questions = new ArrayList<QuizQuestion>();
		for (int i = 0; i < rows.size(); i++) {
			QuizQuestion q = new QuizQuestion();
			q.prompt = rows.get(i).get(colA);
			q.correctAnswer = rows.get(i).get(colB);
			q.soundFile = rows.get(i).get("sf");
			ArrayList<String> others = new ArrayList<String>();
			for (HashMap<String, String> row : rows) {
				// Wrong choices are distinct and never equal the answer text, even when another
				// row has the same answer. For rows with answers A, B, A, question 1 gets only {B,
				// A}.
				if (!row.get(colB).equals(q.correctAnswer) && !others.contains(row.get(colB))) {
					others.add(row.get(colB));
				}
			}
			Collections.shuffle(others);
			// choices holds min(3, distinct others) + 1 entries. The first shuffle makes the three
			// a random sample; the second shuffle below puts the answer in a random slot.
			q.choices = new ArrayList<String>(others.subList(0, Math.min(3, others.size())));
			q.choices.add(q.correctAnswer);
			Collections.shuffle(q.choices);
			questions.add(q);
		}
		return questions;
	}

	public String getPrompt() {
		return prompt;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}

	public String getSoundFile() {
		return soundFile;
	}

	public String getChoiceA() {
		return choices.get(0);
	}

	public String getChoiceB() {
		return choices.get(1);
	}

	public String getChoiceC() {
		return choices.get(2);
	}

	public String getChoiceD() {
		return choices.get(3);
	}
}
