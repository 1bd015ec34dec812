/*
 * Decodes one received frame's data into a new NPCSkillEffectResponse, made when the handler is
 * built.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.round.NPCSkillEffectResponse;

public class NPCSkillEffectResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new NPCSkillEffectResponse();
	}
}
