package com.elrorio.util.gui.elements;

import javax.swing.AbstractSpinnerModel;

public class LongSpinnerModel extends AbstractSpinnerModel {
    private final long step;
    private final long minimum;
    private final long maximum;
    private String text;

    public LongSpinnerModel(long value, long minimum, long maximum, long step) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
        text = String.valueOf(value);
    }

    @Override
    public Object getValue() {
        return text;
    }

    @Override
    public void setValue(Object value) {
        if (!text.equals(value)) {
            text = value.toString();
            fireStateChanged();
        }
    }

    @Override
    public Object getNextValue() {
        try {
            long value = Long.parseLong(text) + step;
            if (value <= maximum && value >= minimum) {
                return value;
            } else {
                return minimum;
            }
        } catch (NumberFormatException e) {
            return text;
        }
    }

    @Override
    public Object getPreviousValue() {
        try {
            long value = Long.parseLong(text) - step;
            if (value <= maximum && value >= minimum) {
                return value;
            } else {
                return maximum;
            }
        } catch (NumberFormatException e) {
            return text;
        }
    }

    public void setText(String text) {
        this.text = text;
    }
}
