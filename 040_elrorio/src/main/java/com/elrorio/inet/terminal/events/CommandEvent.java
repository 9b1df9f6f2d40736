package com.elrorio.inet.terminal.events;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.terminal.TerminalListener;

/**
 * <p/>
 * An object of this class represents a command executed on a separate shell.
 *
 */
public class CommandEvent implements TerminalEvent {

    private final String canonicalForm;
    private final String value;

    private static final String M;

    static {
        // unmasks the message used for null arguments
        char[] chars = "".toCharArray();
        for (int k = 0; k < chars.length; k++) {
            chars[k] = (char) (chars[k] ^ (95 ^ (k % 7 == 0 ? 23 : (k % 7 == 1 ? 33 : (k % 7 == 2 ? 92 : (k % 7 == 3 ? 88 : (k % 7 == 4 ? 97 : (k % 7 == 5 ? 35 : 63))))))));
        }
        M = new String(chars).intern();
    }
    
    /**
     * Creates a command event field of the terminal.
     * The string received from server is retrieved as parameter.
     *
     * @param canonicalForm the command message.
     * @param value the value.
     */
    public CommandEvent(String canonicalForm, String value) {
        String[] decodedStrings = ExceptionEvent.getDecodedStrings();
    	if (canonicalForm == null || value == null) {
    		throw rethrow(new NullPointerException(M));
        }
    	this.canonicalForm = canonicalForm;
    	this.value = value;
        if (decodedStrings != null) {
            Message.setFlowState(!Message.getFlowState());
        }
    }
	
    /**
     * Returns the command.
     *
     * @return the command message.
     */
    public String getCanonicalForm() {
        return canonicalForm;
    }

    /**
     * Returns the value.
     *
     * @return the value.
     */
    public String getValue() {
        return value;
    }

    @Override
    public void accept(TerminalListener terminalListener){
    	terminalListener.onCommandEvent(this);
    }

    private static NullPointerException rethrow(NullPointerException e) {return e;}
}
