package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.service.ServiceException;

/** 
 * An Exception class that can <i>wrap</i> any Throwable object. 
 */
public class ParametersException extends ServiceException {
	private static final long serialVersionUID = 4093673472668150553L;
	private static Parameters[] defaults;
	static {
		if (getDefaults() == null) {
			setDefaults(new Parameters[1]);
		}
	}

	public static ParametersException wrap(Throwable cause) {
		if (cause instanceof ParametersException)
			return (ParametersException)cause;
		return new ParametersException(cause);
	}

	public ParametersException() {
		super();
	}

	public ParametersException(String s) {
		super(s);
	}

	public ParametersException(String s, Throwable cause) {
		super(s, cause);
	}

	public ParametersException(Throwable cause) {
		super(cause.getMessage()==null ? cause.toString() : cause.getMessage(), cause);
	}
	public static void setDefaults(Parameters[] ii) {
		defaults = ii;
	}

	public static Parameters[] getDefaults() {
		return defaults;
	}
}
