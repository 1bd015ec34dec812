/*
 * Turns a numeric response type from the server into a new handler object, building one per call
 * so no handler instance is shared between messages. Every case code ends in 1, and shown request
 * types pair with the code one higher. For example, PlayerMoveRequest sends 10150 and its 10151
 * reply maps to PlayerMoveResponseHandler, while RoomInvitationRequest sends 10320 and 10321 maps
 * to RoomInvitationResponseHandler. Any code without a case, such as 990002 or 10331, gets a
 * DefaultRequestHandler, so callers never receive null.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.net.handler.IResponseHandler;
import com.calvitor.fa.net.handler.IResponseHandlerFactory;

public class ClientResponseHandlerFactory implements IResponseHandlerFactory {
	@Override
	public IResponseHandler createResponseHandler(int responseType) {
		// Typed as BaseResponseHandler so each branch can assign any of its subclasses, and
		// returned through the IResponseHandler interface.
		BaseResponseHandler handler;
		switch (responseType) {
		case 10001:
			handler = new ClientUserPingResponseHandler();
			break;
		// 990001 lies outside the 10xxx and 11xxx range of the other cases and selects the
		// server-error handler.
		case 990001:
			handler = new ServerErrorResponseHandler();
			break;
		case 11001:
			handler = new ClientUserSyncResponseHandler();
			break;
		case 10011:
			handler = new UserGetRoomListResponseHandler();
			break;
		case 10031:
			handler = new EnterRoomResponseHandler();
			break;
		case 10041:
			handler = new UserReadyResponseHandler();
			break;
		case 10051:
			handler = new UserUnreadyResponseHandler();
			break;
		case 10061:
			handler = new ExitRoomResponseHandler();
			break;
		case 10071:
			handler = new RoomInfoResponseHandler();
			break;
		case 10081:
			handler = new KickUserResponseHandler();
			break;
		case 10091:
			handler = new RoomMatchStartResponseHandler();
			break;
		case 10101:
			handler = new RoomMatchCancelResponseHandler();
			break;
		case 10111:
			handler = new GameLoadingResponseHandler();
			break;
		case 10121:
			handler = new RoundStartResponseHandler();
			break;
		case 10141:
			handler = new GameEndResponseHandler();
			break;
		case 10151:
			handler = new PlayerMoveResponseHandler();
			break;
		case 10161:
			handler = new PlayerShootResponseHandler();
			break;
		case 10191:
			handler = new ResumeBattleResponseHandler();
			break;
		case 10201:
			handler = new QuitBattleResponseHandler();
			break;
		case 10231:
			handler = new RoomTurnOnSlotResponseHandler();
			break;
		case 10241:
			handler = new RoomTurnOffSlotResponseHandler();
			break;
		case 10251:
			handler = new NPCSkillEffectResponseHandler();
			break;
		case 10261:
			handler = new UserChatResponseHandler();
			break;
		case 10271:
			handler = new DOTResponseHandler();
			break;
		case 10281:
			handler = new ResetResponseHandler();
			break;
		case 10291:
			handler = new GameStartResponseHandler();
			break;
		case 10311:
			handler = new RoomMatchTimeoutResponseHandler();
			break;
		case 10321:
			handler = new RoomInvitationResponseHandler();
			break;
		case 10341:
			handler = new UserNotificationResponseHandler();
			break;
		default:
			handler = new DefaultRequestHandler();
			break;
		}
		return handler;
	}
}
