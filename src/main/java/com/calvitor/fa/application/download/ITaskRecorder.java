package com.calvitor.fa.application.download;

/** Remembers, by url, which download tasks were started and which finished, across runs. */
public interface ITaskRecorder {

	boolean contain(String url);

	boolean isTaskDone(String url);

	/** Records the task as started, not done. */
	void initTask(String url);

	void doneTask(String url);
}
