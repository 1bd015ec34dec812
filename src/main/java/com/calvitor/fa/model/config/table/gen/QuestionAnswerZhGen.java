/*
 * Gives JsonTable a new empty QuestionAnswerZh for each JSON row it reads into the table, keyed by
 * its key.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.QuestionAnswerZh;

/**
 * The cfg_question_answer_zh table.
 */
public class QuestionAnswerZhGen extends JsonTable<QuestionAnswerZh> {
	@Override
	protected QuestionAnswerZh newRow() {
		return new QuestionAnswerZh();
	}
}
