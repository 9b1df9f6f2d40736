package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * A command containing a simple string prepended to its value.
 */
public final class PrefixedCommand extends Message2 {
	/** The prefix being set on every object of this class. */
	private static final String prefix = decodeString(decodeChars(""));

	/** The command name. */
	private static final String commandName = decodeString(decodeChars(""));

	/** The command value. */
	private final String value;

	/** Initialize command. */
	public PrefixedCommand(SessionContext session, String value) {
		super(session);
		Assert.isValidString(value);
		this.value = value;
	}

	/** Return the parameter value. */
	public String getValue() {
		return value;
	}


	/** Return the command name. */
	@Override
	public String getName() {
		return commandName;
	}


	/** Return the prefix followed by the value. */
	@Override
	public String getParametersString() {
		return prefix +value;
	}


	/**
	 * Dispatch this command to the handler.
	 */
	@Override
	protected void accept(EventHandler eventHandler) {
		((PrefixedCommandHandler)eventHandler).handle(this);
	}

	/**
 * Returns the chars of the given string; a string shorter than two chars
 * has its first char XORed with the key.
 * */
private static char[] decodeChars(String chars) {
	char[] decodedChars = chars.toCharArray();
	if(decodedChars.length<2){
		decodedChars[0] ^= 'D';
	return decodedChars;
	}
	else {
		return decodedChars;
	}
}

/**
 * XORs each char with a key chosen by its position modulo 5 and returns the
 * interned string.
 */


private static String decodeString(char[] toDecode) {
	int maxLength=toDecode.length;
	for(int i=0; i<maxLength; i++){
		switch(i%5){
			case 0: toDecode[i] ^= 0x15; break;    //negative acknowledge
			case 1: toDecode[i] ^= ']'; break;    //]
			case 2: toDecode[i] ^= ';'; break;    //;
			case 3: toDecode[i] ^= 's'; break;    //s
			default: toDecode[i] ^= 'D'; break;   //D
		}	
	}
	return new String(toDecode).intern();
}
	}
