package com.elrorio.inet;

import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConnectTask extends AbstractConnection implements RectangleEventListener {

    private static final Time retryInterval = new Time(500L, TimeUnit.MILLISECONDS);
    private final Lock lock;
    private final Condition connectedCondition;
    private static final String[] messages = {decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))};

    public ConnectTask(int connectionId, InetSocketAddress localAddress, Dispatcher dispatcher, TimedQueue queue, ErrorHandler errorHandler, int blockSize, int dataBufferSize, int statsInterval, Time connectionTimeout, Callback connectionCallback, Time retransmitTimeout) {
        super(connectionId, localAddress, dispatcher, queue, errorHandler, blockSize, dataBufferSize, statsInterval, connectionTimeout, connectionCallback, retransmitTimeout);
        this.lock = new ReentrantLock();
        this.connectedCondition = lock.newCondition();
    }

    public void connect(InetSocketAddress remoteAddress, Time timeout) throws IOException {
        this.lock.lock();

        long deadline;
        try {
            this.boundAddress = remoteAddress;
            deadline = TimeUtils.deadlineFrom(timeout.toMicros());
            this.awaitConnect(deadline);
            this.awaitConnected(deadline);
            this.checkRemoteAddress();
        } finally {
            this.lock.unlock();
        }

    }

    public void onEvent(RectangleEvent e) {
        if (!super.state.connected() && this.matchesChannel(e.right)) {
            this.lock.lock();

            try {
                this.statistics.recordReceived();
                if (e.top == 1) {
                    this.channel = e.right;
                    this.sendDisconnect(e);
                    this.connectedCondition.signal();
                    if(!flipped)return;
                }

                if (e.top == -1) {
                    this.onConnectAccepted(e);
                    this.connectedCondition.signal();
                }
            } finally {
                this.lock.unlock();
            }

        }
    }

    private void awaitConnect(long deadline) throws IOException {
        do {
            this.checkInterrupted(deadline);
            this.sendConnectRequest();
            this.awaitSignal();
        } while(this.channel == 0);

    }

    private void awaitConnected(long deadline) throws IOException {
        do {
            this.checkInterrupted(deadline);
            this.awaitSignal();
        } while(!super.state.connected());

    }

    private void onConnectAccepted(RectangleEvent e) {
        super.lastError = e.originX;
        super.blockSize = e.height - 16;
        super.dataChannel = new BlockingPacketBuffer(1, super.blockSize, this);
        super.congestionControl = new MessageBuffer(e.width, super.sampleInterval);
        super.flowControl.setWindow(super.baseDelay, 1, e.height, e.left);
        super.state = ConnectionState.CONNECTED;
    }

    private void checkInterrupted(long deadline) throws IOException {
        if (TimeUtils.reachedDeadline(deadline)) {
            throw new InterruptedIOException(messages[0]);
        }
    }

    private void sendConnectRequest() {
        this.send((AbstractHandlerEvent) new RectangleEvent(super.bufferSize, super.protocol.code, 1, super.pollInterval, super.sampleInterval, 1, super.connectionId, 0));
        this.statistics.recordSent();
    }

    private void awaitSignal() {
        try {
            this.connectedCondition.await(retryInterval.value, retryInterval.unit);
        } catch (InterruptedException ignored) {
        }

    }

    private void sendDisconnect(RectangleEvent e) {
        this.send((AbstractHandlerEvent) new RectangleEvent(super.bufferSize, super.protocol.code, 1, super.pollInterval, super.sampleInterval, -1, super.connectionId, e.bottom));
        this.statistics.recordSent();
    }

    private void checkRemoteAddress() throws IOException {
        if (super.bufferSize != super.lastError) {
            throw new IOException(messages[1] + super.lastError);
        }
    }

    // Decodes an obfuscated string constant
    private static char[] toKeyedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            char first;
            first =

            chars[i];

            {
                first ^= 73;
            }
            chars[i] = first;
        }
        return chars;
    }

    private static String decodeString(char[] arr) {
        int len = arr.length;

        for (int i=0; i<len; i++) {
            char e;
            char c = arr[i];
            switch(i % 5) {
                case 0:
                    e = 'D';
                    break;

                case 1:
                    e = 'k';
                    break;

                case 2:
                    e = '8';
                    break;

                case 3:
                    e = '5';
                    break;

                default:
                    e = 'I';
            }

            arr[i] = (char)(c ^ e);
        }

        return (new String(arr)).intern();
    }
}
