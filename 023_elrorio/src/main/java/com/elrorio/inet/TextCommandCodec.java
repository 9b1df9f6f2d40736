package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final class TextCommandCodec implements Codec2 {
    
    private static final String[] strings = {
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")) };
    
    private static char[] toChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length<2) {
            chars[0] ^= 0x4c;
        }
        return chars;
    } 

    /* restores an obfuscated string constant */
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    } 
    

    /**
     * Returns the name.
     *
     * @return the name
     */
    public String getName() {
        return strings[1];
    } 

    
    /**
     * Returns the message class.
     *
     * @return ValidStringCommand.class
     */
    public Class getCommandClass() {
        return ValidStringCommand.class;
    } 


    /**
     * Returns the notice keyword.
     *
     * @return the keyword
     */
    public String getKeyword() {
        return strings[2];
    } 

    
    /**
     * Returns whether or not this codec is capable of loading
     * messages in a streaming fashion.
     * This method always returns false.
     *
     * @return false
     */
    public boolean isStreaming() {
        return false;
    } 
    

	public void write(Command cmd, OutputStream os) throws IOException {
		ValidStringCommand command = (ValidStringCommand)cmd;
		Lexeme.writeValue(getName(), strings[0], false, false, os);
		Lexeme.writeValue(command.getValue(), strings[0], false, true, os);
	}

    /**
     * Reads a message from a stream.
     *
     * @param connection the connection
     * @param in the stream
     *
     * @return the message read from the stream, or null if the name does not match
     *
     * @throws IOException on load error
     */
    public Command read(Session connection, InputStream in) throws IOException {
        String keyword = Lexeme.readValue(in, false, strings[0]);
        if (!keyword.equalsIgnoreCase(getName())) {
            return null;
        }
        String text = Lexeme.readValue(in, true, strings[0]);
        return new ValidStringCommand(connection, text);
    }

}
