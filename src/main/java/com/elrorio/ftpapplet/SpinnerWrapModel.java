package com.elrorio.ftpapplet;

import javax.swing.SpinnerNumberModel;

/**
 * a spinner model that wraps around when out of bounds.
 * 
 */
public class SpinnerWrapModel extends SpinnerNumberModel {

    /**
     * create a new instance.
     * 
     * @param value
     *            the default
     * @param minimum
     *            lower range
     * @param maximum
     *            upper range
     * @param stepSize
     *            increment step
     */
    public SpinnerWrapModel(final Long value, final Long minimum, final Long maximum,
            final Long stepSize) {
        super(value, minimum, maximum, stepSize);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.SpinnerNumberModel#getNextValue()
     */
    @Override
    public Object getNextValue() {
        final Object next = super.getNextValue();
        return next != null ? next : getMinimum();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.SpinnerNumberModel#getPreviousValue()
     */
    @Override
    public Object getPreviousValue() {
        final Object next = super.getPreviousValue();
        return next != null ? next : getMaximum();
    }

}
