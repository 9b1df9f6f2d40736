package com.elrorio.inet.buffer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BandwidthEstimatorTest {

    /** The estimator gives no rate (0) until its window of sixteen arrival times is full. */
    @Test
    public void noEstimateBeforeSixteenSamples() {
        BandwidthEstimator estimator = new BandwidthEstimator();
        for (int i = 0; i < 15; i++) {
            estimator.addSample(1_000L * i);
        }
        assertEquals(0, estimator.estimate());
    }
}
