/*
 * Break that carries one break-at-exception flag under the constant id exceptionBreak, so every
 * instance has the same id.
 */
package com.pelvonia.asteria.flowengine2.execute.debugger;

public class ExceptionBreak extends BreakInfo {
	private boolean _bBreakAtException;

	public ExceptionBreak(boolean bBreakAtException) {
		super("exceptionBreak");
		_bBreakAtException = bBreakAtException;
	}

	public boolean isBreakAtException() {
		return _bBreakAtException;
	}

	public void setBreakAtException(boolean breakAtException) {
		_bBreakAtException = breakAtException;
	}

	/**
	 * Copies the flag and the enabled state from source; the id needs no copying because it is the
	 * same for all instances.
	 */
	public void assign(ExceptionBreak source) {
		_bBreakAtException = source._bBreakAtException;
		setEnabled(source.isEnabled());
	}
	
	static final long serialVersionUID = -4527471996592717074L;
}
