/*
 * Downloads one task's file as several byte ranges, each fetched by its own FileBlockFetcher
 * thread. It keeps the unfinished ranges in a ".temp" file beside the target so an interrupted
 * download can resume. Calls go in order: construct, start (resumeTask, then one thread per
 * block), poll checkFileBlocks until it returns true, validateFile, and onValidateFileFalse on a
 * mismatch. saveTask is called at shutdown. The synchronized methods guard the shared blocks list.
 */
package com.calvitor.fa.application.download;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.application.util.MD5Util;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class TaskFileFetcher {

    /**
     * Shrinks as blocks finish and is empty once the whole file is fetched.
     */
    public ArrayList<FileBlock> blocks = new ArrayList<FileBlock>();
    private FileHandle tempFile;
    public boolean isDone = false;
    public DownloadTask task;

    public TaskFileFetcher(DownloadTask task) {
        this.task = task;
        // Progress file path is the target path plus ".temp", with the same file type.
        tempFile = HUB.fileManager.FileHandle(task.getFilePath().getPath() + ".temp", task.getFilePath()
                .getType());
        DownloadManager.ensureFile(tempFile.getFile());
    }

    public synchronized void saveTask() {
        // This call also prunes finished blocks, so only unfinished ranges are written. If
        // everything has finished, nothing is written.
        if (this.checkFileBlocks()) {
            return;
        }

        DataOutputStream out = null;
        try {

            out = new DataOutputStream(new FileOutputStream(tempFile.getFile()));
            int size = blocks.size();
            // File format: an int block count, then startPos and endPos as two longs for each
            // block.
            out.writeInt(size);

            FileBlock block;
            for (int x = 0; x < size; x++) {
                block = blocks.get(x);
                out.writeLong(block.startPos);
                out.writeLong(block.endPos);
            }
        } catch (FileNotFoundException e) {
            handleException(e);
        } catch (IOException e) {
            handleException(e);
        } finally {
            IOUtil.closeQuiet(out);
        }
    }

    public synchronized void resumeTask() {
        blocks.clear();

        // An existing progress file means an earlier run was interrupted, so its ranges are
        // reloaded instead of splitting the file again.
        if (tempFile.getFile().exists()) {
            DataInputStream input = null;
            try {

                input = new DataInputStream(new FileInputStream(tempFile.getFile()));

                int size = input.readInt();
                for (int x = 0; x < size; x++) {
                    long start = input.readLong();
                    long end = input.readLong();

                    FileBlock block = new FileBlock(task);
                    block.startPos = start;
                    block.endPos = end;
                    blocks.add(block);
                    LogUtil.d(this, "block add: ", block);
                }
            } catch (FileNotFoundException e) {
                handleException(e);
            } catch (IOException e) {
                handleException(e);
            } finally {
                IOUtil.closeQuiet(input);
            }

        } else {

            // Without a progress file, any partial target is deleted and the download starts from
            // byte 0.
            task.getFilePath().getFile().delete();
            tempFile.getFile().delete();
            long length = fetchFileLength();
            if (length != -1) {

                // The last block absorbs the remainder. E.g. length 1003 with 5 blocks gives block
                // 200 and ranges 0-200, 200-400, 400-600, 600-800, 800-1003. A length below
                // blockCount gives block 0, so every block but the last is empty.
                final int blockCount = task.blockCount;
                final long block = length / blockCount;
                final long start = 0;
                for (int x = 0; x < blockCount; x++) {
                    long startPos = start + block * x;
                    long endPos = startPos + block;
                    if (x == (blockCount - 1)) {
                        endPos = length;
                    }
                    FileBlock b = new FileBlock(task);
                    b.startPos = startPos;
                    b.endPos = endPos;
                    blocks.add(b);
                    LogUtil.d(this, "block add: " + b);
                }
            } else {
                // With an unknown length, one block spans 0 to Long.MAX_VALUE and the task's block
                // count becomes 1.
                task.setBlockCount(1);

                FileBlock b = new FileBlock(task);
                b.startPos = 0;
                b.endPos = Long.MAX_VALUE;
                blocks.add(b);
                LogUtil.d(this, "block add: " + b);
            }
        }
    }

    /**
     * Holding the lock keeps checkFileBlocks and saveTask from seeing the list while it is being
     * rebuilt and the threads started.
     */
    public synchronized void start() {
        resumeTask();
        int size = blocks.size();
        for (int x = 0; x < size; x++) {
            FileBlock block = blocks.get(x);
            block.fetcher = new FileBlockFetcher(block);
            block.fetcher.start();
            LogUtil.d(this, "start block: " + block);
        }
    }

    /**
     * @return if all blocks are done, return true, else return false
     */
    public synchronized boolean checkFileBlocks() {
        // Iterates backwards so remove(x) never shifts an index still to be visited. With an empty
        // list the loop does not run and false is returned.
        for (int x = blocks.size() - 1; x >= 0; x--) {
            FileBlock block = blocks.get(x);
            if (block.isOver) {
                LogUtil.d(this, "block fetch done: ", block);
                blocks.remove(x);
                if (blocks.size() == 0) {
                    LogUtil.d(this, "all block fetch done. task: ", task);
                    isDone = true;
                    // The progress file is removed on completion so a later start does not resume
                    // a finished download.
                    tempFile.getFile().delete();
                    return true;
                }
            }
        }
        return false;
    }

    public boolean validateFile() {
        if (task.isCheckMD5()) {
            try {
                // The checksum string is compared exactly with the task's MD5. Any exception
                // during hashing counts as a failed check.
                String md5 = MD5Util.getMD5Checksum(task.getFilePath().getFile());
                LogUtil.d(this, "md5 check. md5: ", md5, " task: ", task);
                if (!md5.equals(task.getMd5())) {
                    return false;
                }
            } catch (Exception e) {
                handleException(e, task);
                return false;
            }
        }
        return true;
    }

    /**
     * Removing the progress file makes the next resumeTask delete the bad target and split the
     * file afresh.
     */
    public void onValidateFileFalse() {
        tempFile.getFile().delete();
    }

    private long fetchFileLength() {
        long length = -1;
        int errorCode = 0;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(task.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            // A fixed User-Agent header is sent with the request.
            connection.setRequestProperty("User-Agent", "NetFox");
            errorCode = connection.getResponseCode();
            // Status 400 or above is reported and the length stays -1.
            if (errorCode >= 400) {
                handleException(null, task.toString() + "response error: " + errorCode);
            } else {
                // HttpURLConnection.getContentLength returns -1 when the length is unknown or too
                // large for an int.
                length = connection.getContentLength();
            }
        } catch (IOException e) {
            handleException(e, task);
        } catch (Exception e) {
            handleException(e, task);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // A zero length is reported here but still returned. resumeTask then splits it into
        // zero-length blocks, since only -1 selects the single-block path.
        if (length <= 0) {
            Exception e = new RuntimeException("file length fetch error: errorCode: " + errorCode + " length: "
                    + length);
            handleException(e, null);
        }
        return length;
    }

    /**
     * Attaches the temp file as context to the report.
     */
    private void handleException(Exception e) {
        handleException(e, tempFile);
    }

    /**
     * Every failure is uploaded through the RPC client, triggers message (4, 16) and is logged.
     * The exception may be null when only the text context describes the error.
     */
    private void handleException(Exception e, Object addtional) {
        RpcClient.getInstance().message.uploadClientException(e, addtional);
        HUB.messageManager.sendSimpleMessage(4, 16);
        LogUtil.d(this, e);
    }

    @Override
    public String toString() {
        return "TaskFileFetcher [blocks=" + blocks + ", tempFile=" + tempFile + ", isDone=" + isDone + "]";
    }




}
