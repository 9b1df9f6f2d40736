package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.inet.ftp.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Codec for {@link UpperCaseCommand}. */
public final class StringCodec implements MessageCodec {
private static final String commandName = decodeString(decodeChars(""));
private static final String linePrefix = decodeString(decodeChars(""));
private static final String EncodedMessageId = decodeString(decodeChars(""));


/** Return the command name. */
public String getName() {
	return commandName;
}


/** Return class of the object this codec reads/writes. */
public Class getCommandClass() {
	return UpperCaseCommand.class;
}


/** Return the message prefix. */
public String getPrefix() {
	return EncodedMessageId;
}


/** Determines whether this message is multiline. */
public boolean isMultiline() {
	return false;
}


/** Send command message. */
public void write(Message2 message, OutputStream output) throws IOException {
	UpperCaseCommand km = (UpperCaseCommand)message;

	// send header line.
	Lexeme.writeValue(getName(), linePrefix, false, false, output);

	// write parameter.
	Lexeme.writeValue(km.getNormalized(), linePrefix, false, true, output);
}


/** Receive message from a stream. */
public Message2 read(SessionContext session, InputStream input) throws IOException {
	// read header
	String header = Lexeme.readValue(input, false, linePrefix);
	if (!header.equalsIgnoreCase(getName())) return null;

	// read parameter
	String key = Lexeme.readValue(input, true, linePrefix);

	// return command object
	return new UpperCaseCommand(session, key);
}

/**
 * Returns the chars of the given string; a string shorter than two chars
 * has its first char XORed with the key.
 * */
private static char[] decodeChars(String chars) {
	char[] decodedChars = chars.toCharArray();
	if(decodedChars.length<2){
		decodedChars[0] ^= '"';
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
			case 0: toDecode[i] ^= ']'; break;    //]
			case 1: toDecode[i] ^= 'y'; break;    //y
			case 2: toDecode[i] ^= 'S'; break;    //S
			case 3: toDecode[i] ^= 'p'; break;    //p
			default: toDecode[i] ^= '"'; break;   //"
		}	
	}
	return new String(toDecode).intern();
}

}
