/*
 * Gives JsonTable a new empty QuestionAnswerEn for each JSON row it reads into the table, keyed by
 * its key.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.QuestionAnswerEn;

/**
 * The cfg_question_answer_en table.
 */
public class QuestionAnswerEnGen extends JsonTable<QuestionAnswerEn> {
	@Override
	protected QuestionAnswerEn newRow() {
		return new QuestionAnswerEn();
	}
}
