package com.elrorio.util.gui.elements;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntegerSpinner extends JSpinner {

	private static final int DEFAULT_STEP = 1;

	public IntegerSpinner(long min, long max) {
		this(min, max, DEFAULT_STEP);
	}

	public IntegerSpinner(long min, long max, long step) {
		super(new IntegerSpinner$RolloverNumberModel(new Long(min), new Long(min), new Long(max), new Long(step)));
		setEditor(new JSpinner.NumberEditor(this, "0"));
	}

	public IntegerSpinner(long value, long min, long max, long step) {
		super(new IntegerSpinner$RolloverNumberModel(new Long(value), new Long(min), new Long(max), new Long(step)));
		setEditor(new JSpinner.NumberEditor(this, "0"));
	}

	public int getIntValue(){
		return ((Long)getValue()).intValue();
	}

	public void setIntValue(int value){
		setValue(new Long(value));
	}

	public long getLongValue(){
		return ((Long)getValue()).longValue();
	}

	public void setLongValue(long value){
		setValue(new Long(value));
	}

	public void setMinValue(int value) {
		((SpinnerNumberModel)getModel()).setMinimum((long) value);
	}

	public void setMaxValue(int value) {
		((SpinnerNumberModel)getModel()).setMaximum((long) value);
	}

	public void setColumns(int newColumns){
		((JSpinner.NumberEditor)getEditor()).getTextField().setColumns(newColumns);
	}

}
