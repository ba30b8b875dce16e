/*
 * Checks the chat screen for one teacher, opened with cid and name extras. Loading shows that
 * conversation and marks it read on the server, and sending appends a row and stores the message.
 * Blank text is stopped before any request. open() is the shared start and waits for the three
 * loaded messages.
 */
package com.zalvedor.account;

import static com.zalvedor.account.BillTest.row;
import static com.zalvedor.account.BillTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvedor.AppTest;
import com.zalvedor.ui.ChatUsActivity;
import com.zalvedor.ui.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChatUsTest extends AppTest {

	ChatUsActivity open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatUsActivity.class)
				.putExtra("cid", "T01").putExtra("name", "王芳");
		ChatUsActivity chat = Robolectric.buildActivity(ChatUsActivity.class, intent).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.listView);
		idleUntil(() -> list.getAdapter().getCount() == 3);
		return chat;
	}

	@Test
	public void messagesReadAndSend() throws Exception {
		ChatUsActivity chat = open();
		assertEquals("王芳", text(chat, R.id.name));
		ListView list = (ListView) chat.findViewById(R.id.listView);
		View first = row(list, 0);
		assertEquals("李明今天表现很好。", text(first, R.id.tv_chatcontent));
		// Each row shows its text in only one of the two content views and hides the other; which
		// view is used depends on the message.
		assertEquals(View.GONE, first.findViewById(R.id.iv_chatcontent).getVisibility());
		assertEquals("谢谢王老师！", text(row(list, 1), R.id.iv_chatcontent));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_chatcontent).getVisibility());
		// reading clears this teacher's unread messages, not the other teacher's
		for (JSONObject m : server.table("messages")) {
			// Expected read flag: true for every message on this teacher's line and for every
			// message the parent sent; false only for another line's messages not sent by the
			// parent.
			assertEquals(m.getString("liner_id").equals("T01") || m.getString("sender").equals("parent"),
					m.getBoolean("read"));
		}

		((EditText) chat.findViewById(R.id.content)).setText("好的，谢谢");
		chat.findViewById(R.id.send).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("好的，谢谢", text(row(list, 3), R.id.iv_chatcontent));
		// The input box is emptied after a successful send.
		assertEquals("", text(chat, R.id.content));
		List<JSONObject> sent = server.where("messages", "content", "好的，谢谢");
		assertEquals(1, sent.size());
		// The stored row carries the teacher id and the ParentsId that AppTest put in the
		// preferences.
		assertEquals("T01", sent.get(0).getString("liner_id"));
		assertEquals("P1001", sent.get(0).getString("ParentsId"));
		assertEquals("parent", sent.get(0).getString("sender"));
	}

	@Test
	public void emptyMessageRefused() throws Exception {
		ChatUsActivity chat = open();
		((EditText) chat.findViewById(R.id.content)).setText("   ");
		chat.findViewById(R.id.send).performClick();
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		// Waiting and idling once more gives any stray request or second toast time to appear, so
		// one toast and an unchanged count of four rows show that nothing was sent.
		Thread.sleep(500);
		idleUntil(() -> true);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(4, server.table("messages").size());
	}
}
