/*
 * State of one download: the URL, the target file, its name, the expected MD5 and whether to check
 * it, a retry count, the number of byte blocks (default 5), a done flag and the current
 * TaskFileFetcher. DownloadManager and TaskFileFetcher read and update it across threads.
 */
package com.calvitor.fa.application.download;

import com.calvitor.fa.file.FileHandle;

public class DownloadTask {

    private static final int DEFUALT_BLOCK_COUNT = 5;
    protected String url;
    protected FileHandle file;
    protected String fileName;
    /**
     * Incremented by DownloadManager after each failed MD5 check. It has no getter.
     */
    protected int retryCount;
    /**
     * Number of ranges the file is split into. TaskFileFetcher sets it to 1 when the file length
     * cannot be fetched.
     */
    protected int blockCount = DEFUALT_BLOCK_COUNT;
    protected String md5;
    protected boolean isCheckMD5 = false;
    /**
     * Volatile because the download or decompress thread sets it while other threads may read it.
     */
    protected volatile boolean isDone = false;
    protected TaskFileFetcher fetcher;

    /**
     * With no MD5, validation is always skipped.
     */
    public DownloadTask(String url, FileHandle filePath, String fileName) {
        this.url = url;
        this.file = filePath;
        this.fileName = fileName;
        md5 = null;
        isCheckMD5 = false;
    }

    public DownloadTask(String url, FileHandle filePath, String fileName, String md5) {
        this.url = url;
        this.file = filePath;
        this.fileName = fileName;
        this.md5 = md5;
        // Checking is enabled only for a 32-character value, the hex length of an MD5 digest. A
        // null, empty or other-length value disables it.
        if (this.md5 != null && this.md5.length() == 32) {
            isCheckMD5 = true;
        } else {
            isCheckMD5 = false;
        }
    }

    public String getUrl() {
        return url;
    }


    public FileHandle getFilePath() {
        return file;
    }


    public String getFileName() {
        return fileName;
    }


    public int getBlockCount() {
        return blockCount;
    }


    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isCheckMD5() {
        return isCheckMD5;
    }

    public void setCheckMD5(boolean isCheckMD5) {
        this.isCheckMD5 = isCheckMD5;
    }

    public boolean isDone() {
        return isDone;
    }

    /**
     * Protected, so only subclasses and classes in this package, such as DownloadManager, can mark
     * a task done.
     */
    protected void setDone() {
        this.isDone = true;
    }

    public TaskFileFetcher getFetcher() {
        return fetcher;
    }

    public void setFetcher(TaskFileFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public String toString() {
        return "DownloadTask [url=" + url + ", file=" + file + ", fileName=" + fileName + ", retryCount=" + retryCount
                + ", blockCount=" + blockCount + ", md5=" + md5 + ", isCheckMD5=" + isCheckMD5 + ", fetcher=" + fetcher
                + ", isDone=" + isDone + "]";
    }




}
