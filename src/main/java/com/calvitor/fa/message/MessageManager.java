package com.calvitor.fa.message;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries messages from any thread to the GL thread. Posted messages wait for the next
 * handleMessages, which the GL thread calls once a frame; each message goes to every handler, in
 * the order they were added. A message no handler marked handled stays, ahead of newer ones, for
 * the next frame.
 */
public class MessageManager {

	public interface IMessageHandler {
		/** Returns whether this handler acted on the message; the other handlers see it all the same. */
		boolean handleMessage(GameMessage message);
	}

	private static final MessageManager instance = new MessageManager();

	public static MessageManager getInstance() {
		return instance;
	}

	private final CopyOnWriteArrayList<IMessageHandler> handlers = new CopyOnWriteArrayList<IMessageHandler>();
	/** Posted since the last handleMessages; guarded by this. */
	private final ArrayList<GameMessage> posted = new ArrayList<GameMessage>();
	/** GL thread only. */
	private final ArrayDeque<GameMessage> queue = new ArrayDeque<GameMessage>();

	private MessageManager() {
	}

	public void addHandler(IMessageHandler handler) {
		handlers.add(handler);
	}

	public synchronized void sendMessage(GameMessage message) {
		posted.add(message);
	}

	public void sendMessage(int type, int id, Object data) {
		sendMessage(new GameMessage(type, id, data));
	}

	public void sendSimpleMessage(int type, int id) {
		sendMessage(new GameMessage(type, id, null));
	}

	/** A message without an id (-1). */
	public void sendNoKeyMessage(int type, Object data) {
		sendMessage(new GameMessage(type, -1, data));
	}

	/** GL thread, once a frame. A message is taken off the queue while it is offered. */
	public void handleMessages() {
		synchronized (this) {
			queue.addAll(posted);
			posted.clear();
		}
		for (int n = queue.size(); n > 0; n--) {
			GameMessage message = queue.poll();
			for (IMessageHandler handler : handlers) {
				handler.handleMessage(message);
			}
			if (!message.isHandled) {
				queue.add(message);
			}
		}
	}
}
