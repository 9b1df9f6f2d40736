package com.elrorio.util;

import java.io.Serializable;

/**
 * Synchronized counter over the range from <code>minimum</code> to <code>maximum</code>,
 * backed by a {@link QuotaState}.
 */
public class Quota implements Serializable {

    private QuotaState state;

    public Quota(long minimum, long maximum) {
        this.state = new QuotaState(minimum, maximum, true);
    }

    public Quota(Quota quota) {
        this(quota.getMinimum(), quota.getMaximum());
    }

    public long getMinimum() {
        return state.getMinimum();
    }

    public long getMaximum() {
        return state.getMaximum();
    }

    public synchronized long next() {
        long retVal = state.getCurrent();
        state.moveNext();
        return retVal;
    }

    public synchronized long previous() {
        long retVal = state.getCurrent();
        state.movePrevious();
        return retVal;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || !getClass().equals(o.getClass())) {
            return false;
        }
        Quota quota = (Quota) o;
        if (!state.equals(quota.state)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return state.hashCode();
    }

    @Override
    public String toString() {
        return state.toString();
    }


}
