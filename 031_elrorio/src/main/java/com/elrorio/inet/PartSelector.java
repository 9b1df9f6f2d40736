package com.elrorio.inet;

import com.elrorio.IntSnapshot;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PartSelector {
    private final int size;

    private final PacketMessage parts[];

    private final FlowWindow selector;

    private final Lock lock;

    private long totalLength;

    private int position;

    private int groupIndex;

    private IntSnapshot order;

    private boolean advanced;

    private long deadlineA;

    private long deadlineB;

    private static final String labels[] = new String[]{unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

    public PartSelector(int i, int j, PacketMessage packetmessage[]) {
        com.elrorio.ArgumentChecks.checkGreaterOrEqual(j, 0L, labels[0]);
        size = j;
        com.elrorio.ArgumentChecks.requireNonNull(packetmessage);
        parts = packetmessage;
        selector = new FlowWindow(i, j, -1, packetmessage.length);
        groupIndex = -1;
        lock = new ReentrantLock();
        order = new com.elrorio.EmptyIntSnapshot();
        computeTotalLength();
    }

    public int getSize() {
        return size;
    }

    public PacketMessage[] getParts() {
        return parts;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public boolean isExhausted() {
        return position >= parts.length;
    }

    public boolean isDone() {
        lock.lock();
        try {
            return isExhausted() && !order.hasNext();
        } finally {
            lock.unlock();
        }
    }

    public void updateOrder(int i, int ai[]) {
        lock.lock();
        try {
            if (i == groupIndex && advanced) {
                order = new com.elrorio.ArrayIntSnapshot(ai);
                advanced = false;
            }
        } finally {
            lock.unlock();
        }
    }

    public SocketEndpoint next(long l, long l1) {
        boolean flag;
        if (isDone()) {
            flag = true;
        } else {
            flag = false;
        }
        SocketEndpoint packetmessage;
        boolean flag1;
        if (flag) {
            flag1 = true;
        } else {
            flag1 = false;
        }
        if (flag1) {
            packetmessage = takeFromSelector(l1);
        } else {
            packetmessage = takeFromOrder(l);
        }
        return packetmessage;
    }

    @Override
    public String toString() {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(labels[5]);
        stringbuilder.append(size);
        stringbuilder.append(labels[4]);
        stringbuilder.append(parts.length);
        stringbuilder.append(labels[2]);
        stringbuilder.append(totalLength);
        stringbuilder.append(labels[6]);
        stringbuilder.append(position);
        stringbuilder.append(labels[3]);
        stringbuilder.append(String.valueOf(order));
        stringbuilder.append(labels[7]);
        stringbuilder.append(deadlineA);
        stringbuilder.append(labels[1]);
        stringbuilder.append(deadlineB);
        stringbuilder.append('}');
        return stringbuilder.toString();
    }

    private void computeTotalLength() {
        totalLength = 0L;
        int i;
        boolean flag5 = RateController.breakFlag;
        i = 0;
        do {
            if (i >= parts.length) {
                break;
            }
            totalLength = totalLength + (long) parts[i].body.length;
            i++;
        } while (!flag5);
    }

    // Returns null while the interval since the previous take has not elapsed.
    private SocketEndpoint takeFromOrder(long l) {
        if (!com.elrorio.Clock.isReached(deadlineA + l, com.elrorio.TimeBase.DEFAULT)) {
            return null;
        }
        lock.lock();
        try {
            int i;
            if (order.hasNext()) {
                i = order.next();
            } else {
                i = position;
                position = i + 1;
            }
            if (isDone()) {
                groupIndex = groupIndex + 1;
                advanced = true;
            }
            deadlineA = com.elrorio.Clock.now(com.elrorio.TimeBase.DEFAULT);
            return parts[i];
        } finally {
            lock.unlock();
        }
    }

    private SocketEndpoint takeFromSelector(long l) {
        if (!com.elrorio.Clock.isReached(deadlineB + l, com.elrorio.TimeBase.DEFAULT)) {
            return null;
        }
        lock.lock();
        try {
            selector.currentSize = groupIndex;
            deadlineB = com.elrorio.Clock.now(com.elrorio.TimeBase.DEFAULT);
            return selector;
        } finally {
            lock.unlock();
        }
    }

    private static char[] toMaskedChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length >= 2)
            return ac;
        ac[0] ^= 78;
        return ac;
    }

    // Reverses the position-dependent XOR applied to the embedded strings.
    private static String unmask(char ac[]) {
        int i;
        int j;
        i = ac.length;
        for (j = 0; i > j; j++) {
            char c = ac[j];
            int k;
            switch (j % 5) {
                case 0:
                    k = 39;
                    break;

                case 1:
                    k = 2;
                    break;

                case 2:
                    k = 14;
                    break;

                case 3:
                    k = 83;
                    break;

                default:
                    k = 78;
                    break;
            }
            ac[j] = (char) (c ^ k);
        }

        return (new String(ac)).intern();
    }
}
