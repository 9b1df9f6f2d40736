package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.event.EventHandler;

/**
 * A command that carries no arguments.
 */
public final class EmptyArgsCommand extends Message2 {
	/** The command name. */
	private static final String commandName = decodeString(decodeChars(""));


	/** Initialize command. */
	public EmptyArgsCommand(SessionContext session) {
			super(session);
		}


	/** Return the command name. */
	@Override
	public String getName() {
	return commandName;
	}


	/** Return an empty string. */
	@Override
	public String getParametersString() {
		return "";
	}


	/** Dispatch this command to the handler. */
	@Override
	protected void accept(EventHandler eventHandler) {
		((EmptyCommandHandler)eventHandler).handle(this);
	}

	/**
 * Returns the chars of the given string; a string shorter than two chars
 * has its first char XORed with the key.
 * */
private static char[] decodeChars(String chars) {
	char[] decodedChars = chars.toCharArray();
	if(decodedChars.length<2){
		decodedChars[0] ^= '{';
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
			case 0: toDecode[i] ^= '^'; break;    //caret
			case 1: toDecode[i] ^= 'e'; break;    //e
			case 2: toDecode[i] ^= '4'; break;    //4
			case 3: toDecode[i] ^= 0x08; break;    //backspace
			default: toDecode[i] ^= '{'; break;   //curly brace
		}	
	}
	return new String(toDecode).intern();
}


}
