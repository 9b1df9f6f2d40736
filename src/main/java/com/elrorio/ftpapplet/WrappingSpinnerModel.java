package com.elrorio.ftpapplet;

import javax.swing.SpinnerNumberModel;

public class WrappingSpinnerModel extends SpinnerNumberModel {

    public WrappingSpinnerModel(Long value, Long minimum, Long maximum, Long stepsize) {
        super(value, minimum, maximum, stepsize);
    }

    public Object getNextValue() {
        Object objReturn = super.getNextValue();

        if (objReturn == null)
            objReturn = getMinimum();

        return objReturn;
    }

    public Object getPreviousValue() {
        Object objReturn = super.getPreviousValue();

        if (objReturn == null)
            objReturn = getMaximum();

        return objReturn;
    }

}
