package com.elrorio.inet.connection.session;

import com.elrorio.util.Time;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TimeoutEstimator {

    private static final int MAX_SAMPLES = 5;
    private static final long MIN_TIMEOUT = 10000L;
    private final long maxTimeout;
    private final Time clock;
    private final List<SequenceStamp> samples;
    private State state;
    private long average;
    private long timeout;
    private int shortStreak;
    private int longStreak;
    private static final String[] strings;

    // Decodes the labels used by toString.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        chunks:
        while (true) {
            int key = 45;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int segment = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 28;
                            break;
                        case 1:
                            mask = 74;
                            break;
                        case 2:
                            mask = 63;
                            break;
                        case 3:
                            mask = 74;
                            break;
                        case 4:
                            mask = 10;
                            break;
                        case 5:
                            mask = 71;
                            break;
                        default:
                            mask = 23;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                if (segment == 0) {
                    decoded[count++] = value;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                    } else {
                        break chunks;
                    }
                } else {
                    decoded[count++] = value;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        continue chunks;
                    }
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\u0017';
                    position = -1;
                }
                key = 70;
                position++;
                chunk = data.substring(position, position + chunkLength);
                segment = 0;
            }
        }
        strings = decoded;
    }

    public TimeoutEstimator(long maxTimeout, Time clock) {
        this.maxTimeout = maxTimeout;
        this.clock = clock;
        this.samples = new LinkedList<SequenceStamp>();
        this.state = State.SAMPLING;
    }

    public void update(long sequence) {
        this.state.handle(this, sequence);
    }

    public int getShortStreak() {
        return this.shortStreak;
    }

    public int getLongStreak() {
        return this.longStreak;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[4]).append(this.maxTimeout).append(strings[1]).append(this.clock);
        builder.append(strings[0]).append(this.samples).append(strings[5]).append(this.state);
        builder.append(strings[3]).append(this.average).append(strings[7]).append(this.timeout);
        builder.append(strings[6]).append(this.shortStreak).append(strings[2]).append(this.longStreak);
        builder.append('}');
        return builder.toString();
    }

    // Collects samples until enough are present, then switches to estimating.
    private void collect(long sequence) {
        this.samples.add(new SequenceStamp(sequence));
        Collections.sort(this.samples);
        if (this.hasAllSamples()) {
            this.computeAverage();
            this.computeTimeout();
            this.state = State.ESTIMATING;
        }
    }

    private void process(long sequence) {
        this.replaceSample(sequence);
        this.removeExpiredSamples();
        this.updateStreaks(sequence);
    }

    private boolean hasAllSamples() {
        return this.samples.size() == 5;
    }

    private void replaceSample(long sequence) {
        if (sequence < this.samples.get(0).sequence && sequence < this.average + this.timeout) {
            this.samples.remove(0);
            this.samples.add(new SequenceStamp(sequence));
            Collections.sort(this.samples);
            this.computeAverage();
        }
    }

    // Drops expired samples but always keeps at least one.
    private void removeExpiredSamples() {
        for (SequenceStamp samples : new LinkedList<SequenceStamp>(this.samples)) {
            if (!samples.isExpired(this.clock) || this.samples.size() <= 1) continue;
            this.samples.remove(samples);
        }
    }

    private void updateStreaks(long sequence) {
        if (sequence > this.average + this.timeout) {
            this.incrementLongStreak();
        } else {
            this.incrementShortStreak();
        }
    }

    private void incrementLongStreak() {
        ++this.longStreak;
        this.shortStreak = 0;
    }

    private void incrementShortStreak() {
        ++this.shortStreak;
        this.longStreak = 0;
    }

    private void computeAverage() {
        long total = 0L;
        long count = 0L;
        for (Object s : this.samples) {
            total += ((SequenceStamp) s).sequence;
            ++count;
        }
        this.average = total / count;
    }

    private void computeTimeout() {
        this.timeout = Math.max(Math.min(this.average * 5L, this.maxTimeout), MIN_TIMEOUT);
    }

    static void collectSample(TimeoutEstimator estimator, long sequence) {
        estimator.collect(sequence);
    }

    static void processSample(TimeoutEstimator estimator, long sequence) {
        estimator.process(sequence);
    }
}
