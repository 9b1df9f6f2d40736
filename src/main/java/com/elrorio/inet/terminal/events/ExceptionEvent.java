package com.elrorio.inet.terminal.events;

import com.elrorio.inet.terminal.TerminalListener;

/**
 *
 * An object of this class represents an exception thrown by a separate shell.
 *
 */
public class ExceptionEvent implements TerminalEvent {
	private Exception exception;

	private static String[] decodedStrings=null;

    private static final String M;

    static {
        setDecodedStrings(null);
        // unmasks the message used for a null exception
        char[] chars = "".toCharArray();
        for (int k = 0; k < chars.length; k++) {
            chars[k] = (char) (chars[k] ^ (101 ^ (k % 7 == 0 ? 49 : (k % 7 == 1 ? 118 : (k % 7 == 2 ? 6 : (k % 7 == 3 ? 2 : (k % 7 == 4 ? 125 : (k % 7 == 5 ? 69 : 84))))))));
        }
        M = new String(chars).intern();
    }

	/**
	 * Creates an exception event field of the terminal.
	 * The <code>Exception</code> object is retrieved as parameter.
	 *
	 * @param exception the exception event.
	 */
	public ExceptionEvent(Exception exception) {
        String[] tmp = getDecodedStrings();
        if (tmp==null) {
            if (exception==null) {
                throw rethrow(new NullPointerException(M));
            }
            this.exception = exception;
        }
    }

	/**
	 * Returns the exception.
	 *
	 * @return the exception.
	 */
	public Exception getException() {
		return exception;
	}

	@Override
	public void accept(TerminalListener terminalListener){
    	terminalListener.onExceptionEvent(this);
    }

    public static void setDecodedStrings(String[] string) {
        decodedStrings = string;
    }

    public static String[] getDecodedStrings() {
        return decodedStrings;
    }

    private static NullPointerException rethrow(NullPointerException e) {return e;}
}
