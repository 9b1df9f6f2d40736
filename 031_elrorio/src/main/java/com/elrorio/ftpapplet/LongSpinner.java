package com.elrorio.ftpapplet;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatter;

/**
 * JSpinner as {@code long} number track real changes<br><br>  
 * If value is out of bounds - is invalid too.<br> 
 * Empty value also invalid. 
 */
public class LongSpinner extends JSpinner {
	private static final int DEFAULT_STEP = 1;

	public LongSpinner(long min, long max, long step, long value) {
		super(new SpinnerWrapModel(value, min, max, step));
		setEditor(new NumberEditor(this, "0"));
		setCommitsOnValidEdit2(true);
		setAllowsInvalid2(false);
	}
	
	public LongSpinner(long min, long max, long step) {
		this(min, max, step, min);
	}

	public LongSpinner(long min, long max) {
		this(min, max, DEFAULT_STEP);
	}
	
	public int getIntValue() {
		return ((Long)getValue()).intValue();
	}
	
	public void setIntValue(int value) {
		setValue((long) value);
	}	
	
	public long getLongValue() {
		return (Long)getValue();
	}
	
	public void setLongValue(long value) {
		setValue(value);
	}
	
	public void setMinimum2(int min) {
		((SpinnerNumberModel) getModel()).setMinimum((long)min);
	}

	public void setMaximum2(int max) {
		((SpinnerNumberModel) getModel()).setMaximum((long)max);
	}
	
	/**
	 * Number of shown chars
	 */
	public void setColumns2(int i) {
		((DefaultEditor) getEditor()).getTextField().setColumns(i);
	}
	
	public void setCommitsOnValidEdit2(boolean value) {
		getTextFormatter().setCommitsOnValidEdit(value);
	}
	
	public void setAllowsInvalid2(boolean value) {
		getTextFormatter().setAllowsInvalid(value);
	}
	
	private DefaultFormatter getTextFormatter() {
		return (DefaultFormatter) ((DefaultEditor) getEditor()).getTextField().getFormatter();
	}
	
}
