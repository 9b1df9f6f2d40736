package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * The command that has two arguments.
 */
public final class TwoArgCommand extends Message2 {
	/** FTP command name. */
	private static final String commandName = decodeString(decodeChars(""));
	/** String separating the parameters. */
	private static final String parameterDelimiter = decodeString(decodeChars(""));
	/** String prepended to the parameters. */
	private static final String parameterPrefix = decodeString(decodeChars(""));
	/** First parameter. */
	private final String first;
	/** Second parameter. */
	private final String second;


	/** Initialize command. */
	public TwoArgCommand(SessionContext session, String str1, String str2) {
		super(session);
		Assert.notNull(str1);
		this.first = str1;

		Assert.notNull(str2);
		this.second = str2;
	}


	/** Return the first parameter. */
	public String getFirst() {
		return first;
	}


	/** Return the second parameter. */
	public String getSecond() {
		return second;
	}


	/** Return the command name. */
	@Override
	public String getName() {
		return commandName;
	}


	/** Return both parameters joined by the delimiter. */
	@Override
	public String getParametersString() {
		return parameterPrefix + first + parameterDelimiter + second;
	}


	/**
	 * Dispatch this command to the handler.
	 */
	@Override
	protected void accept(EventHandler eventHandler) {
		((TwoArgCommandHandler)eventHandler).handle(this);
	}

	/**
 * Returns the chars of the given string; a string shorter than two chars
 * has its first char XORed with the key.
 * */
private static char[] decodeChars(String chars) {
	char[] decodedChars = chars.toCharArray();
	if(decodedChars.length<2){
		decodedChars[0] ^= 'T';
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
			case 0: toDecode[i] ^= 0x16; break;    //synchronous idle
			case 1: toDecode[i] ^= '#'; break;    //#
			case 2: toDecode[i] ^= 0x1E; break;    //record separator
			case 3: toDecode[i] ^= '}'; break;    //}
			default: toDecode[i] ^= 'T'; break;   //T
		}	
	}
	return new String(toDecode).intern();
}
	}
