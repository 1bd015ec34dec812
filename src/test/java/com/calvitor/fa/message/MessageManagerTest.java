package com.calvitor.fa.message;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A message posted on another thread reaches the handlers at the next handleMessages, and a message
 * left unhandled is offered again on the following frame.
 */
public class MessageManagerTest {

	@Test
	public void postedOnOtherThreadIsHandledOnNextFrame() throws Exception {
		final List<String> seen = new ArrayList<String>();
		MessageManager manager = MessageManager.getInstance();
		manager.addHandler(new MessageManager.IMessageHandler() {
			@Override
			public boolean handleMessage(GameMessage message) {
				if (message.type == 99) {
					seen.add(message.id + ":" + message.data);
					// id 1 stays unhandled on its first offer only
					message.isHandled = message.id != 1 || seen.size() > 2;
					return true;
				}
				return false;
			}
		});
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				MessageManager.getInstance().sendMessage(99, 1, "a");
				MessageManager.getInstance().sendMessage(99, 2, "b");
			}
		});
		t.start();
		t.join();
		assertEquals(0, seen.size());

		manager.handleMessages();
		assertEquals("[1:a, 2:b]", seen.toString());

		manager.sendSimpleMessage(99, 3);
		manager.handleMessages();
		assertEquals("[1:a, 2:b, 1:a, 3:null]", seen.toString());

		manager.handleMessages();
		assertEquals(4, seen.size());
	}
}
