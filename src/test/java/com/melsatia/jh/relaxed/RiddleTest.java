/*
 * Plays the riddle game that opens from main's bt10, answering through the AlertDialogs that
 * RelaxedMain shows. press reads the newest dialog, clicks one of its buttons and lets the main
 * looper run. The tests use it to follow the flow of points, position and hints. The game's
 * position and points outlive the activity: a second RelaxedMain opens where the first one left
 * off, and the preferences can be seeded to jump straight to riddle 100.
 */
package com.melsatia.jh.relaxed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatia.jh.main.R;
import com.melsatia.jh.main.Screens;
import com.melsatia.jh.main.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The riddle game, from main: answer, points, hint, position, the list of solved riddles.
 */
@RunWith(RobolectricTestRunner.class)
public class RiddleTest {
	private main m;

	private RelaxedMain open() {
		Screens.tap(m.findViewById(R.id.bt10));
		return Screens.next(m, RelaxedMain.class);
	}

	private static String text(RelaxedMain game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/** Presses a button of the dialog on screen and gives back the dialog's message. */
	private static String press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the click, because the returned text must belong to the
		// dialog that was pressed.
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work the click posted, so the screen is updated before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	private static void submit(RelaxedMain game, String answer) {
		((TextView) game.findViewById(R.id.edbeiz)).setText(answer);
		Screens.tap(game.findViewById(R.id.bt2));
		// Every correct answer brings up this dialog, and its positive button moves on to the next
		// riddle.
		assertEquals("哎呦不错哦，是否进入下一题？", press(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void answerEarnsPointsHintCostsThemPositionIsKept() throws Exception {
		m = Screens.start();
		RelaxedMain game = open();
		assertEquals("1、一口咬掉牛尾巴。打一字 ", text(game, R.id.tv1));
		submit(game, "告");
		assertEquals("2、十个哥哥。打一字 ", text(game, R.id.tv1));
		// One correct answer gives 10 points.
		assertEquals("10", text(game, R.id.tvdqjf));

		// 10 points don't pay for a 20-point hint: the game says so and adds 30
		Screens.tap(game.findViewById(R.id.bt3));
		assertEquals("每次提示扣除20积分，是否要提示？", press(AlertDialog.BUTTON_POSITIVE));
		assertEquals("您现在没有积分，请去赚取积分，期待您回来？", press(AlertDialog.BUTTON_POSITIVE));
		assertEquals("", text(game, R.id.edbeiz));
		assertEquals("40", text(game, R.id.tvdqjf));
		Screens.tap(game.findViewById(R.id.bt3));
		// With 40 points the hint is paid: 40 − 20 = 20, and the answer box is filled with the
		// hint.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("克", text(game, R.id.edbeiz));
		assertEquals("20", text(game, R.id.tvdqjf));
		submit(game, "克");

		// A fresh RelaxedMain shows riddle 3 and 30 points (20 + 10), so the position and the
		// points were stored.
		RelaxedMain again = Robolectric.buildActivity(RelaxedMain.class).setup().get();
		assertEquals("3、七十二小时。打一字 ", text(again, R.id.tv1));
		assertEquals("30", text(again, R.id.tvdqjf));

		// The list button is pressed on the first game screen, not on the fresh one.
		Screens.tap(game.findViewById(R.id.btlb));
		RelaxedList list = Screens.next(game, RelaxedList.class);
		ListView lv = (ListView) list.findViewById(R.id.ListView01);
		// The list holds one row per solved riddle, and row 1 is riddle 2 with its answer.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("2、十个哥哥 。  答案:克", Screens.text(lv, 1, 0));
	}

	@Test
	public void theHundredthRiddleLeadsToTheNextRound() throws Exception {
		m = Screens.start();
		// These preference keys are the ones RelaxedMain reads at open: index 99 shows riddle 100,
		// with 990 points.
		m.getSharedPreferences(m.getString(R.string.AppSettingFile), Context.MODE_PRIVATE).edit()
				.putString(m.getString(R.string.PuzzleIndex), "99").putString(m.getString(R.string.IntegralSum), "990").commit();
		RelaxedMain game = open();
		assertEquals("100、羊下有大。打一字 ", text(game, R.id.tv1));
		submit(game, "美");
		// The negative answer to the next-round question keeps the player on riddle 100.
		assertEquals("哎呦不错哦，是否进入下一关？", press(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("100、羊下有大。打一字 ", text(game, R.id.tv1));
		submit(game, "美");
		// Accepting starts over at riddle 1 and keeps the points: 990 + 10 = 1000.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("1、一口咬掉牛尾巴。打一字 ", text(game, R.id.tv1));
		assertEquals("1000", text(game, R.id.tvdqjf));
	}
}
