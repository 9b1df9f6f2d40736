package com.elrorio.inet.datagram;

import com.elrorio.util.BitRate;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RateController implements RateControl {
    
    /**
     * Count above which the rate is adjusted
     */
    private static final int LOW_THRESHOLD = 1;
    /**
     * Lost count above which the start phase ends
     */
    private static final int HIGH_THRESHOLD = 5;
    /**
     * Divisor for a large rate step
     */
    private static final int LARGE_STEP = 10;
    /**
     * Modulus value used to create small rate steps
     */
    private static final int STEP_MODULUS = 3;
    /** 
     * Count above which a large rate step is taken
     */
    private static final int LARGE_THRESHOLD = 0xa;
    /**
    * Exponent for rate growth in the start phase
    */
    private static final double GROWTH_EXPONENT = 1.5;

    private static Parameters[] parameterCache;
    /** 
     * Maximum bandwidth in bps (bits per second)  
     */
    private final BitRate bandwidth;
    /**
    * Interval in microseconds
    */
    private final long intervalMicros;
    /** 
     * Tracker fed with acknowledgment timestamps
     */
    private final CongestionTracker tracker;
    /**
    * Logger for rate control
    */
    private final Logger logger;
    /**
     * Size in bytes used to turn the bandwidth into a rate
     */
    private int windowSize;
    /**
     * Current rate control state  
     */
    private RateState state;
    /**
     * Current transmission rate (packets per second)
     */
    private double rate;
    /**
     * Maximum allowable rate (packets per second)
    */
    private double maxRate;
    /**
    * Last timestamp passed to onAck
    */
    private volatile long lastTimestamp;
    /**
    * Current delay derived from the rate (in microseconds)
    */
    private volatile long delayMicros;
    /**
    * Amount added to the rate in the start phase
    */
    private double increment;
    private static final String[] STRINGS;

    static {
        parameterCache = null;
        String[] strings = new String[11];
        int count = unpack("", '\u0006', 58, strings, 0);
        unpack("", '7', 65, strings, count);
        STRINGS = strings;
    }

    public RateController(BitRate b, Time interval, long wndSize, Time rto) {
        Parameters.assertNotNull(b);
        this.bandwidth = b;
        this.intervalMicros = interval.toMicros();
        this.tracker = new CongestionTracker(wndSize, rto);
        this.logger = Logger.getLogger(STRINGS[10]);
    }

    /**
     * Starts up with basic initial state
     * 
     * @param window window size
     */
    @Override
    public void start(int window) {
        this.windowSize = window;
        this.state = RateState.START;
        this.computeInitialRate();
        this.updateDelay();
    }

    @Override
    public long getIntervalMicros() {
        return this.intervalMicros;
    }

    @Override
    public void onAck(long timestamp) {
        this.lastTimestamp = timestamp;
        this.tracker.add(this.lastTimestamp);
        this.state.update(this);
    }

    @Override
    public long getDelayMicros() {
        return this.delayMicros;
    }

    @Override
    public long getLastTimestamp() {
        return this.lastTimestamp;
    }

    @Override
    public String toString() {
        return STRINGS[4] 
            + bandwidth
            + STRINGS[5] 
            + windowSize
            + STRINGS[3] 
            + intervalMicros
            + STRINGS[6] 
            + tracker 
            + STRINGS[7] 
            + state 
            + STRINGS[2] 
            + rate 
            + STRINGS[0] 
            + lastTimestamp
            + STRINGS[1] 
            + delayMicros 
            + STRINGS[8] 
            + increment 
            + '}';
    }

    /**
     * Computes the initial transmission rate based on the available bandwidth
     */
    private void computeInitialRate() {
        this.rate = this.bandwidth.getBits() / (this.windowSize * 8.0);
        this.maxRate = this.rate;
        
    }

    /**
     * Updates the transmission delay based on the current rate
     */
    private void updateDelay() {
        this.delayMicros = Math.round(1000000.0 / this.rate);
        this.logState();
    }

    /**
     * Grows the rate with the good count, or takes back the last growth
     * and switches to the normal state when too many are lost
     */
    final void increase() {
        Parameters[] p = getParameterCache();
        
        if (this.tracker.getGoodCount() > LOW_THRESHOLD) {
            this.increment = Math.round(Math.pow(tracker.getGoodCount(), GROWTH_EXPONENT));
            this.rate += this.increment;
            
            if (p == null) {
                this.clampRate();
                this.updateDelay();
                return;
            }
        }
        if (tracker.getLostCount() > HIGH_THRESHOLD) {
            this.rate -= increment;
            this.state = RateState.NORMAL;
        }
        this.clampRate();
        this.updateDelay();
    }

    /**
     * Raises the rate with the good count or lowers it with the lost count
     */
    final void decrease() {
        int good = this.tracker.getGoodCount();
        Parameters[] p = getParameterCache();
        int lost = this.tracker.getLostCount();
        Parameters[] t = p;
        
        if (good > LOW_THRESHOLD) {
            this.rate += (good > LARGE_THRESHOLD ? this.rate / 10.0 : good % STEP_MODULUS);
            
            if (t == null) {
                this.clampRate();
                this.updateDelay();
                return;
            }
        }
        if (lost > LOW_THRESHOLD) {
            this.rate -= (lost > LARGE_THRESHOLD ? this.rate / 10.0 : lost % STEP_MODULUS);
        }
        this.clampRate();
        this.updateDelay();
    }

    private void clampRate() {
        this.rate = Math.min(this.rate, this.maxRate);
    }

    /**
     * Logs the current state for debugging
     */
    private void logState() {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(
                Level.FINE,
                String.format(STRINGS[9], this.rate, this.lastTimestamp, this.delayMicros)
            );
        }
    }

    /**
     * Field setter.
     *
     * @param val value to be set
     */
    public static void setParameterCache(Parameters[] val) {
        parameterCache = val;
    }

    /**
     * Field getter.
     *
     * @return parameterCache
     */
    public static Parameters[] getParameterCache() {
        return parameterCache;
    }

    /**
     * Splits a packed string into length-prefixed parts and decodes each one into the table.
     */
    private static int unpack(String packed, int length, int key, String[] out, int index) {
        int position = 0;
        while (true) {
            out[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
