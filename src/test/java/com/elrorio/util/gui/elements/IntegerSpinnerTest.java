package com.elrorio.util.gui.elements;

import static org.junit.Assert.assertEquals;

import javax.swing.SpinnerModel;

import org.junit.Test;

public class IntegerSpinnerTest {

    /** Stepping past either end of the range rolls over to the other end. */
    @Test
    public void stepPastEitherEndRollsOver() {
        SpinnerModel atMax = new IntegerSpinner(1, 10, 1, 10).getModel();
        assertEquals(1L, atMax.getNextValue());
        SpinnerModel atMin = new IntegerSpinner(1, 10, 1, 1).getModel();
        assertEquals(10L, atMin.getPreviousValue());
    }
}
