/*
 * Subclass of QuestionAnswer with no members of its own, so it reads and writes JSON exactly as
 * QuestionAnswer does.
 */
package com.calvitor.fa.model.config.table;

public class QuestionAnswerZh extends QuestionAnswer {

}
