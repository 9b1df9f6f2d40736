package com.elrorio.util;

import static com.elrorio.util.TimeConstants.HOURS_PER_DAY;
import static com.elrorio.util.TimeConstants.MINUTES_PER_HOUR;
import static com.elrorio.util.TimeConstants.SECONDS_PER_MINUTE;

import java.util.concurrent.TimeUnit;

/**
 * Standard time implementation. This functionality is based on
 * that available in the java concurrency package. This object is
 * comparable and thread safe.
 */
@Internal
public class Time implements Comparable<Time> {


    public final long value;
    public final TimeUnit unit;
    private static boolean enabled;
    /**
     * Creates nanos
     *
     * @param value value in nanos
     * @return time
     */
    public static Time nanos(long value) {
        return new Time(value, TimeUnit.NANOSECONDS);
    }
    /**
     * Creates micros
     *
     * @param value value in micros
     * @return time
     */
    public static Time micros(long value) {
        return new Time(value, TimeUnit.MICROSECONDS);
    }

    /**
     * Creates millis
     *
     * @param value value in millis
     * @return time
     */
    public static Time millis(long value) {
        return new Time(value, TimeUnit.MILLISECONDS);
    }

    /**
     * Creates seconds
     *
     * @param value value in seconds
     * @return seconds
     */
    public static Time seconds(long value) {
        return new Time(value, TimeUnit.SECONDS);
    }
    /**
     * Creates minutes
     *
     * @param value value in minutes
     * @return minutes
     */
    public static Time minutes(long value) {
        return new Time(value*SECONDS_PER_MINUTE, TimeUnit.SECONDS);
    }

    /**
     * Creates hours
     *
     * @param value value in hours
     * @return hours
     */
    public static Time hours(long value) {
        return new Time(value*MINUTES_PER_HOUR*SECONDS_PER_MINUTE, TimeUnit.SECONDS);
    }
    /**
     * Creates days
     *
     * @param value value in days
     * @return days
     */
    public static Time days(long value) {
        return new Time(value*HOURS_PER_DAY*MINUTES_PER_HOUR*SECONDS_PER_MINUTE, TimeUnit.SECONDS);
    }

    /**
     * Creates new time.
     * @param value value (must be greater than or equal to 0)
     * @param unit unit
     */
    public Time(long value, TimeUnit unit) {
        Preconditions.checkAtLeast(value, 0L, texts[1]);
        this.value = value;
        Preconditions.checkNotNull(unit);
        this.unit = unit;
    }

    /**
     * Converts to nanos.
     *
     * @return nanos.
     */
    public long toNanos() {
        return unit.toNanos(value);
    }

    /**
     * Converts to micros
     *
     * @return micros
     */
    public long toMicros() {
        return unit.toMicros(value);
    }


    /**
     * Converts to millis.
     *
     * @return millis
     */
    public long toMillis() {
        return unit.toMillis(value);
    }


    /**
     * Converts to seconds.
     *
     * @return seconds
     */
    public long toSeconds() {
        return unit.toSeconds(value);
    }


    /**
     * Converts to minutes.
     *
     * @return minutes
     */
    public long toMinutes() {
        return unit.toMinutes(value);
    }


    /**
     * Converts to hours.
     *
     * @return hours
     */
    public long toHours() {
        return unit.toHours(value);
    }


    /**
     * Converts to days.
     *
     * @return days
     */
    public long toDays() {
        return unit.toDays(value);
    }


    /**
     * Current timed wait on lock.
     *
     * @param lock lock
     * @throws InterruptedException interrupted
     */
    public void timedWait(Object lock) throws InterruptedException {
        unit.timedWait(lock, value);
    }

    /**
     * Current timed join on thread.
     * @param thread thread
     * @throws InterruptedException interrupted
     */
    public void timedJoin(Thread thread) throws InterruptedException {
        unit.timedJoin(thread, value);
    }

    /**
     * Thread sleeps.
     *
     * @throws InterruptedException interrupted
     */
    public void sleep() throws InterruptedException {
        unit.sleep(value);
    }

    /**
     * Sleeps without checked exception
     */
    public void sleepSafe() {
        try {
            sleep();
        } catch(Exception e) {
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(Time that) {
        long thisNanos = toNanos();
        long thatNanos = that.toNanos();
        return thisNanos < thatNanos ? -1 : (thisNanos == thatNanos ? 0 : 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Time time = (Time)o;

        return toNanos()==time.toNanos();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = (int)(value ^ (value >>> 32));
        result = 31 * result + unit.hashCode();
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(texts[2]).append(value)
                .append(texts[0]).append(unit)
                .append('}');
        return builder.toString();
    }

    public static void setEnabled(boolean enabled) {
        Time.enabled = enabled;
    }


    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    private static final String[] texts;
    // decodes the packed string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = (char)7;
        int offset = -1;
        setEnabled(false);
        while (true) {
            offset++;
            char[] textChars = packed.substring(offset, offset + chunkLength).toCharArray();
            int len = textChars.length;
            int j = 0;
            do {
                int key;
                switch(j%7) {
                    case 0: key = 86; break;
                    case 1: key = 29; break;
                    case 2: key = 38; break;
                    case 3: key = 66; break;
                    case 4: key = 120; break;
                    case 5: key = 118; break;
                    default: key = 52;
                }
                textChars[j] = (char) (textChars[j] ^ (92 ^ key));
                j += 1;
            } while (j < len);
            decoded[count++] = new String(textChars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                texts = decoded;
                break;
            }
        }
    }
}
