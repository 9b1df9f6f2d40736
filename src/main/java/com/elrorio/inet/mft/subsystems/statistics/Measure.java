package com.elrorio.inet.mft.subsystems.statistics;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public abstract class Measure implements TimedMeasure {

    protected final long date;
    
    protected Measure(long date) {
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    @Override
    public int compareTo(TimedMeasure o) {
        Measure m2 = (Measure) o;
        return Long.signum(this.date - m2.date);
    }
}
