package com.elrorio.util.gui.elements;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntegerSpinner extends JSpinner {

    private static final int DEFAULT_STEP = 1;

    public IntegerSpinner(long min, long max) {
        this(min, max, DEFAULT_STEP);
    }

    public IntegerSpinner(long value, long minimum, long maximum) {
        super(new RolloverNumberModel(new Long(value), new Long(value), new Long(minimum), new Long(maximum)));
        setEditor(new NumberEditor(this, "0")); //$NON-NLS-1$
    }

    public IntegerSpinner(long minimum, long maximum, long step, long value) {
        super(new RolloverNumberModel(new Long(value), new Long(minimum), new Long(maximum), new Long(step)));
        setEditor(new NumberEditor(this, "0")); //$NON-NLS-1$
    }

    public int getIntValue() {
        return ((Long)getValue()).intValue();
    }

    public void setIntValue(int value) {
        setValue(new Long(value));
    }

    public long getLongValue() {
        return (((Long)getValue()).longValue());
    }

    public void setLongValue(long value) {
        setValue(new Long(value));
    }

    public void setMinValue(int value) {
        ((SpinnerNumberModel)getModel()).setMinimum((long) value);
    }

    public void setMaxValue(int value) {
        ((SpinnerNumberModel)getModel()).setMaximum((long) value);
    }

    public void setColumns(int columns) {
        ((NumberEditor)getEditor()).getTextField().setColumns(columns);
    }

    protected static class RolloverNumberModel extends SpinnerNumberModel {

        public RolloverNumberModel(Long value, Long minimum, Long maximum, Long step) {
            super(value, minimum, maximum, step);
        }

        @Override
        public Object getNextValue() {
            Object next =  super.getNextValue();
            return (next == null) ? getMinimum() : next;
        }

        @Override
        public Object getPreviousValue() {
            Object prev = super.getPreviousValue();
            return (prev == null) ? getMaximum() : prev;
        }
    }

    public static boolean breakLoops = false;
}
