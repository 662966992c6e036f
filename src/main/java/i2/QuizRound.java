/*
 * Builds quiz rounds, each holding the card asked mixed into optionCount options at a random
 * answerIndex, so options.get(answerIndex) is always the question.
 */
package i2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

// A question of the picture quiz: the card asked, its options and where it stands among them.
public class QuizRound {

	public CardItem question;
	public List<CardItem> options;
	public int answerIndex;

	/**
	 * count rounds asking the cards in turn (from the first again when count is larger), each
	 * with the card and optionCount - 1 other cards in random order.
	 */
	public static ArrayList<QuizRound> createRounds(ArrayList<CardItem> cards, int count, int optionCount) {
		ArrayList<QuizRound> rounds = new ArrayList<QuizRound>();
		Random random = new Random();
		for (int i = 0; i < count; i++) {
			QuizRound round = new QuizRound();
			// An empty cards list would throw on the modulo whenever count is above 0.
			round.question = cards.get(i % cards.size());
			ArrayList<CardItem> others = new ArrayList<CardItem>(cards);
			// remove drops only the first equal card, so a duplicate of the question can still
			// appear among the options.
			others.remove(round.question);
			Collections.shuffle(others);
			// At least optionCount cards are needed, or subList throws. For example, 5 cards with
			// optionCount 4 leaves 4 others, of which 3 are taken.
			round.options = new ArrayList<CardItem>(others.subList(0, optionCount - 1));
			round.answerIndex = random.nextInt(optionCount);
			// Inserting at answerIndex shifts the later options right by one.
			round.options.add(round.answerIndex, round.question);
			rounds.add(round);
		}
		return rounds;
	}

} // end of class
