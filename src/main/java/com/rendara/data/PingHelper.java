/*
 * Holds the state of one ping run: the host, the running flag, the task handle, the loss figure
 * and the output text. The volatile fields let values written on another thread be seen by the
 * thread that reads them. release stops the run.
 */
package com.rendara.data;

import java.util.concurrent.Future;

/**
 * State of one background ping: the host, the running task, the packet loss in percent and the
 * ping output.
 */
public class PingHelper {
    private volatile boolean running;
    private String host;
    private Future<?> task;
    /**
     * Starts at -1, meaning no loss figure has been set yet.
     */
    private volatile int lossPkgNum = -1;
    private volatile String queue;

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setTask(Future<?> task) {
        this.task = task;
    }

    public int getLossPkgNum() {
        return lossPkgNum;
    }

    public void setLossPkgNum(int lossPkgNum) {
        this.lossPkgNum = lossPkgNum;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    /**
     * Clears the flag and cancels the task, interrupting it if it is running; nulling task makes a
     * second release only reset the flag.
     */
    public void release() {
        running = false;
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
