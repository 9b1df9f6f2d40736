package com.elrorio.util.net;

import com.elrorio.util.ObjectChecks;

import java.util.BitSet;

public class PortPool {

    public static final int MIN_PORT = 1;
    public static final int MAX_PORT = 65535;

    private int minPort;
    private int maxPort;
    private BitSet usedPorts;
    private static final String[] messages;

    static {
        // Decodes the string table used by this class, stored in two blocks
        String[] decryptedMessages = new String[8];
        int messageIndex = 0;
        String[] encryptedBlocks = {"", ""};
        int[] firstChunkLengths = {'\n', '\r'};
        int[] keys = {1, 18};

        for (int block = 0; block < encryptedBlocks.length; ++block) {
            String encryptedMessage = encryptedBlocks[block];
            int chunkLength = firstChunkLengths[block];
            int encryptedMessageIndex = -1;

            while (true) {
                encryptedMessageIndex++;
                char[] chars = encryptedMessage.substring(encryptedMessageIndex, encryptedMessageIndex + chunkLength).toCharArray();

                for (int charIndex = 0; charIndex < chars.length; ++charIndex) {
                    int mask;
                    switch (charIndex % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 7;
                    }

                    chars[charIndex] = (char) (chars[charIndex] ^ (keys[block] ^ mask));
                }

                decryptedMessages[messageIndex++] = new String(chars).intern();
                if ((encryptedMessageIndex += chunkLength) < encryptedMessage.length()) {
                    chunkLength = encryptedMessage.charAt(encryptedMessageIndex);
                } else {
                    break;
                }
            }
        }

        messages = decryptedMessages;
    }

    public PortPool(int minPort, int maxPort) {
        ObjectChecks.checkRange(minPort, 1L, 65535L, messages[2]);
        ObjectChecks.checkRange(maxPort, 1L, 65535L, messages[5]);
        ObjectChecks.checkNotLess(maxPort, minPort, messages[5]);

        this.minPort = minPort;
        this.maxPort = maxPort;
        this.usedPorts = new BitSet(maxPort - minPort);
    }

    public PortPool() {
        this(1, 65535);
    }

    public synchronized int getMinPort() {
        return this.minPort;
    }

    public synchronized void setMinPort(int port) {
        ObjectChecks.checkRange(port, 1L, 65535L, messages[0]);
        ObjectChecks.checkNotLess(this.maxPort, port, messages[1]);
        this.resize(port, this.maxPort);
        this.minPort = port;
    }

    public synchronized int getMaxPort() {
        return this.maxPort;
    }

    public synchronized void setMaxPort(int port) {
        ObjectChecks.checkRange(port, 1L, 65535L, messages[1]);
        ObjectChecks.checkNotLess(port, this.minPort, messages[1]);
        this.resize(this.minPort, port);
        this.maxPort = port;
    }

    public synchronized void setRange(int minPort, int maxPort) {
        ObjectChecks.checkRange(minPort, 1L, 65535L, messages[5]);
        ObjectChecks.checkRange(maxPort, 1L, 65535L, messages[5]);
        ObjectChecks.checkNotLess(maxPort, minPort, messages[5]);
        this.resize(minPort, maxPort);
        this.minPort = minPort;
        this.maxPort = maxPort;
    }

    public synchronized int allocate() throws PoolExhaustedException {
        int port = this.usedPorts.nextClearBit(0);
        if (port == this.maxPort - this.minPort + 1) {
            throw new PoolExhaustedException(messages[7]);
        } else {
            this.usedPorts.set(port, true);
            return this.minPort + port;
        }
    }

    public synchronized void release(int port) {
        port -= this.minPort;
        this.usedPorts.set(port, false);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(messages[3]).append(this.minPort).append(messages[6]).append(this.maxPort).append(messages[4]).append(this.usedPorts).append('}');
        return buf.toString();
    }

    private void resize(int newMin, int newMax) {
        BitSet bs = new BitSet(newMax - newMin);

        for(int i = 0; i < this.usedPorts.size(); ++i) {
            if (this.usedPorts.get(i)) {
                int port = this.minPort + i;
                if (newMin <= port && port <= newMax) {
                    bs.set(port - newMin, true);
                }
            }
        }

        this.usedPorts = bs;
    }

}
