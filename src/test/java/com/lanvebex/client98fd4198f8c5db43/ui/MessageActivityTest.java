/*
 * Tests the question-and-answer screen: everyone's questions with their answers, sending a
 * question, paging, the "my questions" filter, and the login prompts a guest gets. list() unwraps
 * the HeaderViewListAdapter that the XListView puts around its data, so counts and positions refer
 * to data rows only. send() types text, taps send and waits for the input box to be cleared, which
 * marks the send as done before the next one starts.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;
import com.lanvebex.client98fd4198f8c5db43.bean.MessageInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MessageActivityTest extends ShopTestCase {

	private static ListAdapter list(MessageActivity m) {
		return ((HeaderViewListAdapter) m.mXListView.getAdapter()).getWrappedAdapter();
	}

	private static String question(MessageActivity m, int i) {
		return ((MessageInfo) list(m).getItem(i)).question;
	}

	private static void send(MessageActivity m, String text) {
		EditText con = (EditText) m.findViewById(R.id.message_con);
		con.setText(text);
		m.findViewById(R.id.message_send).performClick();
		waitFor(() -> con.length() == 0);
	}

	@Test
	public void everyonesQuestionsShowWithAnswersAndASentOneIsAddedOnTop() {
		loginAsMember();
		Activity mine = TabFourActivityTest.mineTab();
		mine.findViewById(R.id.tab_four_message).performClick();
		MessageActivity m = next(mine, MessageActivity.class);
		// The server starts with three questions, newest at position 0.
		waitFor(() -> list(m).getCount() == 3);
		View row = list(m).getView(0, null, m.mXListView);
		assertEquals("苹果是哪里产的？", ((TextView) row.findViewById(R.id.message_left_content)).getText().toString());
		assertEquals("山东烟台产地直发。", ((TextView) row.findViewById(R.id.message_right_content)).getText().toString());
		send(m, "有发票吗？");
		assertEquals("留言成功", lastToast());
		waitFor(() -> list(m).getCount() == 4);
		row = list(m).getView(0, null, m.mXListView);
		assertEquals("有发票吗？", ((TextView) row.findViewById(R.id.message_left_content)).getText().toString());
		assertEquals("小明", ((TextView) row.findViewById(R.id.message_left_name)).getText().toString());
		// A question just sent has no answer yet, so the right-hand reply part of the row is
		// hidden.
		assertEquals(View.GONE, row.findViewById(R.id.message_item_right).getVisibility());
	}

	@Test
	public void pagesLoadMoreThenMyListStartsAtItsFirstPage() {
		loginAsMember();
		MessageActivity m = start(MessageActivity.class);
		waitFor(() -> list(m).getCount() == 3);
		// The 18 sends plus the 3 served questions make 21, one more than the first page of 20
		// holds.
		for (int i = 1; i <= 18; i++)
			send(m, "问题" + i);
		// Newest first: the first page shows questions 18 down to 1 and then 2 of the served ones,
		// and the oldest served question waits on the next page.
		waitFor(() -> list(m).getCount() == 20 && question(m, 0).equals("问题18"));
		m.mXListView.mFooterView.performClick();
		// Tapping the footer loads the one remaining row, 21 in all, and the top served question
		// now sits after the 18 new ones, at index 18.
		waitFor(() -> list(m).getCount() == 21);
		assertEquals("苹果是哪里产的？", question(m, 18));
		((RadioButton) m.findViewById(R.id.message_my)).setChecked(true);
		// The member's own list holds the 18 sent plus their one served question, 19 rows, which
		// fits on one page.
		waitFor(() -> list(m).getCount() == 19);
		assertEquals("问题18", question(m, 0));
	}

	@Test
	public void myListAndSendingAskForLoginFirstThenMyListLoads() {
		// No login here, so this is the guest case; the controller is kept so the activity can be
		// paused and resumed as it would be when returning from login.
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
		MessageActivity m = c.get();
		waitFor(() -> list(m).getCount() == 3);
		m.findViewById(R.id.message_send).performClick();
		next(m, LoginActivity.class);
		RadioButton my = (RadioButton) m.findViewById(R.id.message_my);
		my.setChecked(true);
		next(m, LoginActivity.class);
		c.pause().resume();
		// Coming back without logging in switches the filter back to the everyone's-questions
		// list.
		assertTrue(((RadioButton) m.findViewById(R.id.message_online)).isChecked());
		my.setChecked(true);
		LoginActivity login = next(m, LoginActivity.class);
		LoginActivityTest.submit(login, "13800000000", "123456");
		// After a real login, resuming lets the my-questions choice load, which holds the member's
		// one served question.
		c.pause().resume();
		waitFor(() -> list(m).getCount() == 1);
		assertEquals("会员卡怎么充值？", question(m, 0));
	}
}
