package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * The command with one parameter.
 */
public final class ArgCommand extends Message2 {
	/** FTP command name. */
	private static final String commandName = decodeString(decodeChars(""));
	/** String appended to command name -- command name separator. */
	private static final String commandDelimiter = decodeString(decodeChars(""));
	/** The command parameter value. */
	private final String value;


	/** Initialize command. */
	public ArgCommand(SessionContext session, String value) {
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


	/** Return the delimiter followed by the value. */
	@Override
	public String getParametersString() {
		return commandDelimiter + value;
	}


	/**
	 * Dispatch this command to the handler.
	 */
	@Override
	protected void accept(EventHandler eventHandler) {
		((ArgCommandHandler)eventHandler).handle(this);
	}

	/**
 * Returns the chars of the given string; a string shorter than two chars
 * has its first char XORed with the key.
 * */
private static char[] decodeChars(String chars) {
	char[] decodedChars = chars.toCharArray();
	if(decodedChars.length<2){
		decodedChars[0] ^= 'I';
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
			case 0: toDecode[i] ^= '{'; break;    //curly brace
			case 1: toDecode[i] ^= '%'; break;    //%
			case 2: toDecode[i] ^= 'I'; break;    //I
			case 3: toDecode[i] ^= '_'; break;    //underscore
			default: toDecode[i] ^= 'I'; break;   //I
		}	
	}
	return new String(toDecode).intern();
}
}
