/*
 * One byte range of a task's file, from startPos to endPos, with completion and stop flags and the
 * FileBlockFetcher that downloads it.
 */
package com.calvitor.fa.application.download;

public class FileBlock {

    public long startPos;

    public long endPos;

    /**
     * Once true, TaskFileFetcher.checkFileBlocks removes this block from its list.
     */
    public boolean isOver = false;

    public boolean isStoped = false;

    public FileBlockFetcher fetcher;

    public DownloadTask task;

    public FileBlock(DownloadTask task) {
        this.task = task;
    }

    @Override
    public String toString() {
        return "FileBlock [startPos=" + startPos + ", endPos=" + endPos + ", isOver=" + isOver + ", isStoped="
                + isStoped + "]";
    }

}
