package com.calvitor.fa.message;

/**
 * A message for the GL thread. Types: 1 key (data: KeyEvent), 2 touch (data: MotionEvent),
 * 4 logic, 6 network, 7 RPC reply (data: RpcCall), 8 socket reply (data: the response handler).
 */
public class GameMessage {

	public final int type;
	public final int id;
	public final Object data;
	/** A message left unhandled after a frame is offered again on the next one. */
	public boolean isHandled;

	public GameMessage(int type, int id, Object data) {
		this.type = type;
		this.id = id;
		this.data = data;
	}

	@Override
	public String toString() {
		return "GameMessage[type=" + type + ", id=" + id + ", data=" + data + "]";
	}
}
