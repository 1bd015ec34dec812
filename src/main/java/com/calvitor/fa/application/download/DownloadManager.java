/*
 * Singleton that downloads the resource files listed in the "cfg_resource_url" config table on one
 * background thread, one task at a time. initTasks skips URLs the recorder marks done and queues
 * the rest as DownloadTask objects targeting the "cache" folder. DownloadThread takes each task,
 * starts a TaskFileFetcher for it and polls it every 200 ms until all blocks finish. It then
 * checks the MD5, re-queuing on a mismatch, and records completion. Zip files are unpacked on a
 * separate DecompressThread, which records completion itself. The recorder and currTask are shared
 * between these threads.
 */
package com.calvitor.fa.application.download;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.util.AssetUtil;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.model.config.table.ResourceUrl;
import com.calvitor.fa.model.config.table.gen.JsonTable;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DownloadManager {

    /**
     * retryCount rises after each failed MD5 check, and the task is re-queued only while it stays
     * below 3. A failing file therefore gets three fetch attempts: the first try plus two retries.
     */
    private static final int DEFAULT_MAX_RETRY_COUNT = 3;
    private DownloadThread downloadThread = new DownloadThread();
    private ITaskRecorder recorder = null;

    public static DownloadManager getInstance() {
        return DownloadManagerHolder.INSTANCE;
    }

    /**
     * The thread starts before any work exists. It blocks in wait() because threadSuspended starts
     * true, and stays there until the first addTask wakes it.
     */
    private DownloadManager() {
        downloadThread.start();
        recorder = new PreferencesTaskRecorder();
    }

    public void initTasks() {

        @SuppressWarnings("unchecked")
        JsonTable<ResourceUrl> tasks = (JsonTable<ResourceUrl>) ConfigManager.getInstance().getConfigTable(
                "cfg_resource_url");
        LogUtil.d(this, "tasks: ", tasks);
        Iterator keyIt = tasks.getKeyIterator();
        while (keyIt.hasNext()) {
            Object key = keyIt.next();

            ResourceUrl res = tasks.getData(key);
            LogUtil.d(this, " " + tasks + " curr res: " + res);
            String url = res.getUrl();
            // Three cases: a known URL that is done is skipped; a known but unfinished URL is
            // queued again so its fetcher can resume; an unknown URL is registered first.
            if (recorder.contain(url)) {
                if (recorder.isTaskDone(url)) {
                    continue;
                }
            } else {
                recorder.initTask(url);
            }
            String md5 = res.getMd5();
            // The file name is the last path segment of the URL, e.g. ".../res/a.zip" gives
            // "a.zip" stored at "cache/a.zip".
            String[] splits = url.split("/");
            String fileName = splits[splits.length - 1];
            String path = CACHE_DIR + "/" + fileName;
            FileHandle file = HUB.fileManager.FileHandle(path, AssetUtil.getDownloadFileType());

            DownloadTask task = new DownloadTask(url, file, fileName, md5);
            DownloadManager.this.addDownloadTask(task);
        }
    }

    public void addDownloadTask(DownloadTask task) {
        LogUtil.d(this, "add task: ", task);
        downloadThread.addTask(task);
    }

    /**
     * Persists the block ranges of the task currently downloading so a later run can resume it.
     */
    public void onDestory() {
        downloadThread.onDestory();
    }

    /**
     * Runs on the DecompressThread after unzipping. It marks the URL done and deletes the
     * downloaded archive before flagging the task done.
     */
    private void onZipDecompressEnd(DownloadTask task) {
        recorder.doneTask(task.url);
        File file = task.getFilePath().getFile();
        file.delete();
        task.setDone();

        LogUtil.d(this, "task done: ", task);
    }

    private class DecompressThread extends Thread {

        private DownloadTask task;

        public DecompressThread(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            UnZipUtil.unzip(task.getFilePath().getFile().getPath(), AssetUtil.getDownloadTopPath());
            onZipDecompressEnd(task);
        }

    }

    private class DownloadThread extends Thread {

        /**
         * Starts true so the thread waits until work arrives. pauseThread sets it again when the
         * queue drains.
         */
        private volatile boolean threadSuspended = true;

        /**
         * Holds at most 256 tasks. ArrayBlockingQueue.add throws IllegalStateException when full.
         */
        private BlockingQueue<DownloadTask> tasks = new ArrayBlockingQueue<DownloadTask>(256);

        /**
         * Volatile because onDestory reads it from another thread.
         */
        private volatile DownloadTask currTask;

        public void pauseThread() {
            if (!threadSuspended) {
                threadSuspended = true;
            }
        }

        public void addTask(DownloadTask task) {
            tasks.add(task);
            LogUtil.d(this, "add task: ", task);
            // The flag is cleared and notify is called under the same monitor that run waits on,
            // so the wake-up cannot be lost between run's check and its wait.
            synchronized (this) {
                if (threadSuspended) {
                    threadSuspended = false;
                    notify();
                }
            }
        }

        public void onDestory() {
            // Reads currTask once so the null check and the saveTask call see the same task. The
            // lock keeps run from clearing the fetcher in between.
            DownloadTask task = currTask;
            synchronized (this) {
                if (task != null && task.getFetcher() != null) {
                    task.getFetcher().saveTask();
                }
            }
        }

        @Override
        public void run() {

            try {
                while (true) {

                    if (threadSuspended) {
                        synchronized (this) {
                            // Waits in a loop so a spurious wake-up with the flag still set goes
                            // back to waiting.
                            while (threadSuspended) {
                                this.wait();
                            }
                        }
                    }
                    if (currTask == null && tasks.isEmpty()) {
                        synchronized (this) {
                            // Re-checked under the lock that addTask uses, so a task added after
                            // the first isEmpty check is not stranded by a pause.
                            if (tasks.isEmpty()) {
                                pauseThread();
                            }
                        }
                    } else if (currTask == null && !tasks.isEmpty()) {
                        currTask = tasks.poll();
                        // start runs resumeTask on this thread. That may mean a network request
                        // for the file length before the block threads begin.
                        currTask.setFetcher(new TaskFileFetcher(currTask));
                        currTask.getFetcher().start();
                    }
                    if (currTask != null) {

                        // True only on the call that removes the last finished block. Until then
                        // the loop sleeps and polls again.
                        boolean isDone = currTask.getFetcher().checkFileBlocks();
                        if (isDone) {
                            if (!currTask.getFetcher().validateFile()) {
                                // Deletes the temp progress file so the next attempt splits the
                                // file afresh, and drops the fetcher.
                                currTask.getFetcher().onValidateFileFalse();
                                LogUtil.d(this, "md5 check false: ", currTask);
                                synchronized (this) {
                                    currTask.setFetcher(null);
                                }
                                currTask.retryCount++;
                                if (currTask.retryCount < DEFAULT_MAX_RETRY_COUNT) {
                                    this.addTask(currTask);
                                }
                            } else {
                                LogUtil.d(this, "task fetch done: " + currTask + " relative path: " + currTask.file);
                                // Zip files are unpacked on their own thread so downloading can
                                // continue. Completion is recorded in onZipDecompressEnd, not
                                // here.
                                if (FileHandle.getExtension(currTask.fileName).equals("zip")) {
                                    DecompressThread thread = new DecompressThread(currTask);
                                    thread.start();
                                } else {
                                    recorder.doneTask(currTask.url);
                                    currTask.setDone();
                                }
                            }
                            // Clearing currTask lets the next iteration poll a new task. continue
                            // skips the 200 ms sleep.
                            currTask = null;
                            continue;
                        }
                        sleep(200);
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop for good. The exception is reported with the current
                // task and message (4, 16) is sent.
                RpcClient.getInstance().message.uploadClientException(e, currTask);
                HUB.messageManager.sendSimpleMessage(4, 16);
            }

        }
    }

    /**
     * The holder class is initialised on the first getInstance call, which gives a lazily created
     * singleton through JVM class initialisation.
     */
    private static class DownloadManagerHolder {
        public static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static final String CACHE_DIR = "cache";

    /**
     * Creates only the missing parent folders, not the file itself. It returns false only when an
     * exception is thrown. For example, a file with no parent makes new File(null) throw
     * NullPointerException, which is caught.
     */
    public static boolean ensureFile(File file) {
        try {
            if (!file.exists()) {
                File folder = new File(file.getParent());
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
