/*
 * Opens feedback from the more tab and checks that empty text is refused while sent text closes
 * the screen with a thanks toast.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;

import org.junit.Test;

public class FeedBackActivityTest extends ShopTestCase {

	@Test
	public void emptyTextIsRefusedAndSentTextClosesTheScreen() {
		MainActivity main = start(MainActivity.class);
		// Tab index 4 is the more tab.
		main.getTabHost().setCurrentTab(4);
		Activity more = main.getLocalActivityManager().getCurrentActivity();
		more.findViewById(R.id.more_feedback).performClick();
		FeedBackActivity feedback = next(more, FeedBackActivity.class);
		// With the text field empty, the toast comes at once and the screen stays open.
		feedback.findViewById(R.id.feedback_comit).performClick();
		assertEquals("请输入反馈内容", lastToast());
		assertFalse(feedback.isFinishing());
		((EditText) feedback.findViewById(R.id.feedback_con)).setText("希望多上些水果");
		feedback.findViewById(R.id.feedback_comit).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("提交成功，感谢您的反馈", lastToast());
	}
}
