package com.elrorio.concurrent;

import com.elrorio.connection.ConnectionException;
import com.elrorio.connection.ConnectionSettings;
import com.elrorio.connection.TransferEngine;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.util.Parameters;

import java.io.File;
import java.util.Vector;

public class TransferThreadGroup extends ThreadGroup {
    // Attributes
    Vector threads = new Vector<>(10);
    Vector monitors;
    Throwable failure;
    Vector queue;
    private static final String interruptedMessage;
    // Construction

    public TransferThreadGroup(ThreadGroup parent, String prefix, ConnectionSettings client, File root, Vector queue, final int numConnections, TransferEngine copy) throws FileTransferException {
        super(parent, prefix);
        boolean flag = CancellableThread.isDebugEnabled();
        this.monitors = new Vector<>(10);
        this.failure = null;
        this.queue = null;
        this.queue = queue;

        TransferThread p;
        ConnectionMonitor m;
        int i = 0;
        while (i < copy.getThreadCount()) {

            p = new TransferThread(this, i, numConnections, copy, client, root);
            p.connection = client.connect();
            p.connection.setPassive(copy.isVerbose());

            threads.add(p);
            m = new ConnectionMonitor(p);
            monitors.add(m);

            i++;
            if (!flag) break;

        }

        if (Parameters.state() == null) {
            return;
        }

        CancellableThread.setDebugEnabled(!flag);
    }


    public synchronized Object nextItem() {
        if (this.queue != null && this.queue.size() > 0) {
            return this.queue.remove(this.queue.size() - 1);
        }
        return null;
    }


    public void startAll() {
        boolean flag = CancellableThread.isTraceEnabled();
        int i = 0;

        while (true) {
            if (i < this.threads.size()) {
                ((Thread) this.threads.elementAt(i)).start();
                ++i;
                if (flag) {
                    break;
                }
                continue;
            }
            i = 0;
            break;
        }

        while (i < this.monitors.size()) {
            ((Thread) this.monitors.elementAt(i)).start();
            ++i;
            if (flag) {
                break;
            }
        }

    }


    private void interruptMonitors() {
        boolean flag = CancellableThread.isTraceEnabled();
        int i = 0;

        while (i < this.monitors.size()) {
            ((ConnectionMonitor) this.monitors.elementAt(i)).interrupt();
            ++i;
            if (flag) {
                break;
            }
        }

    }


    @Override
    public synchronized void uncaughtException(Thread t, Throwable e) {
        this.interruptMonitors();
        this.failure = e;
        this.interrupt();
    }


    public void awaitCompletion() throws ConnectionException {
        boolean flag = CancellableThread.isTraceEnabled();

        int running = 100;
        while (true) {
            int pending = running;
            poll:
            while (true) {
                finish: {
                    if (pending > 0) {
                        try {
                            Thread.sleep(5000L);
                            running = 0;
                            if (!flag) {
                                // count the transfer threads that are not done yet
                                int index = 0;
                                while (index < this.threads.size()) {
                                    pending = ((TransferThread) this.threads.elementAt(index)).done ? 1 : 0;
                                    if (flag) {
                                        continue poll;
                                    }
                                    if (pending == 0) {
                                        ++running;
                                    }
                                    ++index;
                                    if (flag) {
                                        break;
                                    }
                                }
                                break;
                            }
                            break finish;
                        } catch (InterruptedException e) {
                            if (!flag) {
                                break;
                            }
                        }
                    }
                    this.interruptMonitors();
                }

                if (this.failure != null) {
                    throw new ConnectionException(this.failure);
                }
                return;
            }
        }
    }


    public synchronized void abort() {
        this.uncaughtException((Thread) null, new InterruptedException(interruptedMessage));
    }

    static {
        char[] chars = ""
                .toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 10;
                    break;
                case 4:
                    key = 117;
                    break;
                case 5:
                    key = 114;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (25 ^ key));
            index++;
        } while (index < chars.length);

        interruptedMessage = new String(chars).intern();
    }
}
