/*
 * Turns a stream of round-trip samples into a smoothed RTT and a timeout. handleSample passes each
 * sample to the current EstimatorState, which starts as COLLECTING. The static access methods let
 * that state reach the private addSample and recordSample. addSample fills a sorted list until it
 * holds five entries, then computes the average and the timeout and switches the state to
 * ESTIMATING. recordSample then swaps in lower samples, drops expired ones and scores each sample
 * against smoothedRtt + timeout as a success or a failure.
 */
package com.elrorio.inet;

import com.elrorio.util.Time;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RttEstimator
{

    private final long maxTimeout;
    private final Time clock;
    /**
     * Re-sorted with Collections.sort after every insertion, so position 0 always holds the first
     * element in TimedValue's ordering.
     */
    private final List<TimedValue> samples;
    private long smoothedRtt;
    private long timeout;
    /**
     * Counters of consecutive outcomes: each success zeroes failureCount and each failure zeroes
     * successCount, so at most one of them is non-zero.
     */
    private int successCount;
    private int failureCount;
    private EstimatorState state;
    private static final int SAMPLE_COUNT = 5;
    /**
     * Lower bound for the timeout; updateTimeout uses the same value written as a literal.
     */
    private static final long MIN_TIMEOUT = 10000L;

    public RttEstimator(long maxTimeout, Time clock)
    {
        this.maxTimeout = maxTimeout;
        this.clock = clock;
        samples = new LinkedList<TimedValue>();
        state = EstimatorState.COLLECTING;
    }

    public void handleSample(long sample)
    {
        state.handle(this, sample);
    }

    public int getSuccessCount()
    {
        return successCount;
    }

    public int getFailureCount()
    {
        return failureCount;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[7]);
        sb.append(maxTimeout);
        sb.append(strings[1]);
        sb.append(clock);
        sb.append(strings[6]);
        sb.append(samples);
        sb.append(strings[5]);
        sb.append(state);
        sb.append(strings[2]);
        sb.append(smoothedRtt);
        sb.append(strings[3]);
        sb.append(timeout);
        sb.append(strings[0]);
        sb.append(successCount);
        sb.append(strings[4]);
        sb.append(failureCount);
        sb.append('}');
        return sb.toString();
    }

    private void addSample(long sample)
    {
        samples.add(new TimedValue(sample));
        Collections.sort(samples);
        // The average and timeout are first computed when the fifth sample arrives; before that,
        // smoothedRtt and timeout stay 0.
        if(isFull())
        {
            updateAverage();
            updateTimeout();
            state = EstimatorState.ESTIMATING;
        }
    }

    private void recordSample(long sample)
    {
        replaceWorstSample(sample);
        removeExpired();
        recordOutcome(sample);
    }

    private boolean isFull()
    {
        return samples.size() == 5;
    }

    private void replaceWorstSample(long sample)
    {
        // A sample replaces the element at position 0 only when it is below both that element and
        // the current failure threshold. The average is refreshed here, but the timeout is
        // recomputed only in addSample.
        if(sample < samples.get(0).value && sample < smoothedRtt + timeout)
        {
            samples.remove(0);
            samples.add(new TimedValue(sample));
            Collections.sort(samples);
            updateAverage();
        }
    }

    private void removeExpired()
    {
    	boolean flag = Keys.flag;
        // Iterates over a copy, so removing from samples does not invalidate the iterator. The
        // size check means the list is never emptied.
        Iterator<TimedValue> iterator = (new LinkedList<TimedValue>(samples)).iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            TimedValue timedValue = iterator.next();
            if(timedValue.isExpired(clock) && samples.size() > 1)
                samples.remove(timedValue);
            if(flag)
                break;
        } while(true);
    }

    private void recordOutcome(long sample)
    {
        // Example: smoothedRtt 2000 and timeout 10000 give a threshold of 12000; a sample of 12000
        // counts as a success and 12001 as a failure.
        if(sample > smoothedRtt + timeout)
        {
            recordFailure();
            if(!Keys.flag)
                return;
        }
        recordSuccess();
    }

    private void recordFailure()
    {
        failureCount++;
        successCount = 0;
    }

    private void recordSuccess()
    {
        successCount++;
        failureCount = 0;
    }

    private void updateAverage()
    {
    	boolean flag = Keys.flag;
        long sum = 0L;
        long count = 0L;
        TimedValue sample;
        for(Iterator<TimedValue> iterator = samples.iterator(); iterator.hasNext();)
        {
            sample = iterator.next();
            sum += sample.value;
            count += 1L;
            if(flag)
                break;
        }

        // Integer division truncates: samples 100, 200, 300, 400 and 501 sum to 1501 and average
        // 300. Both callers run this only on a non-empty list.
        smoothedRtt = sum / count;
    }

	private void updateTimeout()
    {
        // Caps five times the smoothed RTT at maxTimeout, then raises the result to at least
        // 10000, so the floor wins when maxTimeout is below 10000. Example: smoothedRtt 1500 gives
        // 7500, raised to 10000; smoothedRtt 4000 with maxTimeout 60000 gives 20000.
        timeout = Math.max(Math.min(5L * smoothedRtt, maxTimeout), 10000L);
    }

    /**
     * Static bridges that let other classes in the package call the private sample handlers.
     */
    static void accessAddSample(RttEstimator estimator, long sample)
    {
        estimator.addSample(sample);
    }

    static void accessRecordSample(RttEstimator estimator, long sample)
    {
        estimator.recordSample(sample);
    }

    private static char[] xorChars(String in)
    {
        char[] data = in.toCharArray();

        if (data.length < 2) data[0] ^= 72;
        return data;
    }

    /**
     * XORs each char in place with one of five constants picked by its index modulo 5, then
     * returns the interned string.
     */
    private static String decryptString(char[] xored)
    {
        for (int i = 0; i < xored.length; i++)
        {
            switch (i % 5)
            {
            case 0:
                xored[i] ^= 114;
                break;
            case 1:
                xored[i] ^= 125;
                break;
            case 2:
                xored[i] ^= 126;
                break;
            case 3:
                xored[i] ^= 100;
                break;
            default:
                xored[i] ^= 72;
                break;
            }
        }
        return new String(xored).intern();
    }

    private static final String[] strings = new String[] 
            {
                decryptString(xorChars("")),
                decryptString(xorChars("")),
                decryptString(xorChars("")),
                decryptString(xorChars("")),
                decryptString(xorChars("")),
                decryptString(xorChars("")),
                decryptString(xorChars("")),
                decryptString(xorChars(""))
            };
}
