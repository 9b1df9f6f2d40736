package com.elrorio.util;

public class WrappedException extends Exception {

	private static final long serialVersionUID = 8091152146272589665L;
	private static int state;

    public static WrappedException wrap(Throwable thrown) {
        return thrown instanceof WrappedException ? (WrappedException) thrown : new WrappedException(thrown.getMessage(), thrown);
    }

    public WrappedException() {
    }

    public WrappedException(String s) {
        super(s);
    }

    public WrappedException(String s, Throwable cause) {
        super(s, cause);
    }

    public WrappedException(Throwable cause) {
        super (cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

	public static void setState(int state) {
		WrappedException.state = state;
	}

	public static int getState() {
		return state;
	}

	public static int getStatusCode() {
		if(getState() == 0)
			return 61;
		return 0;
	}

	static {
		if(getState() != 0)
			setState(15);
	}
}
