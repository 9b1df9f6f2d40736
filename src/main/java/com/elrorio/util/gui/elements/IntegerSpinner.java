package com.elrorio.util.gui.elements;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntegerSpinner extends JSpinner
{
    public static int spinnerCount;
    private static final int DEFAULT_STEP = 1;

    public IntegerSpinner(long min, long max)
    {
        this(min, max, DEFAULT_STEP);
    }

    public IntegerSpinner(long min, long max, long step)
    {
        super(
            new RolloverNumberModel(
                new Long(min),
                new Long(min),
                new Long(max),
                new Long(step)
            )
        );
        setEditor(
            new JSpinner.NumberEditor(this, "0")
        );
    }

    public IntegerSpinner(long min, long max, long step, long value)
    {
        super(
            new RolloverNumberModel(
                new Long(value),
                new Long(min),
                new Long(max),
                new Long(step)
            )
        );

        setEditor(
            new JSpinner.NumberEditor(this, "0")
        );
    }

    public int getIntValue()
    {
        return ((Long)getValue()).intValue();
    }

    public void setIntValue(int value)
    {
        setValue(new Long(value));
    }

    public long getLongValue()
    {
        return ((Long)getValue()).longValue();
    }

    public void setLongValue(long value)
    {
        setValue(new Long(value));
    }

    public void setMinValue(int value)
    {
        SpinnerNumberModel model = (SpinnerNumberModel)getModel();
        model.setMinimum((long) value);
    }

    public void setMaxValue(int value)
    {
        SpinnerNumberModel model = (SpinnerNumberModel)getModel();
        model.setMaximum((long) value);
    }

    public void setColumns(int value)
    {
        ((JSpinner.NumberEditor)getEditor()).getTextField().setColumns(value);
    }

    protected static class RolloverNumberModel extends SpinnerNumberModel
    {
        public RolloverNumberModel(Long value, Long min, Long max, Long size)
        {
            super(value, min, max, size);
        }

        @Override
        public Object getNextValue()
        {
            Object result = super.getNextValue();

            result = result != null ? result : getMinimum();
            return result;
        }

        @Override
        public Object getPreviousValue()
        {
            Object result;
            Object value = super.getPreviousValue();

            result = value != null ? value : getMaximum();
            return result;
        }
    }
}
