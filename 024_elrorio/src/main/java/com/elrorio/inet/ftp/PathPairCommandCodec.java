package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.inet.ftp.codec.CommandHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and reads a {@link PathPairCommand}.
 */
public final class PathPairCommandCodec implements CommandHandler {
    
    private static final String[] strings = {
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))
    };

    
    public PathPairCommandCodec() {
        super();
    }
    
    public String getCommandName() {
        return strings[0];
    }
    
    public Class getType() { 
        return PathPairCommand.class;
    }

    public String getSyntax() {
        return strings[1]; 
    }       
    
    public boolean isSecure() { 
        return false; 
    }
    
    public void writeCommand(Command command, OutputStream out) throws IOException {
        PathPairCommand pairCommand = (PathPairCommand) command;
        // command name
        Lexeme.writeValue(getCommandName(),strings[2],false,true,out);
        // first path
        Lexeme.writeValue(pairCommand.getPath(),strings[2],false,true,out);
        // second path
        Lexeme.writeValue(pairCommand.getOtherPath(),strings[2],false,true,out);
    }
    
    public Command readCommand(ConnectionContext connection, InputStream in) throws
        IOException {
        String cmdName = Lexeme.readValue(in,false,strings[2]);
        if (cmdName.equalsIgnoreCase(getCommandName())) {
            // read first path
            String src = Lexeme.readValue(in,strings[2]);
            // read second path
            String dst = Lexeme.readValue(in,strings[2]);
            return new PathPairCommand(connection,src == null ? "" : src,dst == null ? "" : dst);
        } else {
            return null;
        }        
    }

    private static char[] toKeyChars(String keyChars) {
        char[] arrayChar = keyChars.toCharArray();
        if (arrayChar.length < 2) {
            arrayChar[0] = (char) (arrayChar[0] ^ 0x7a);
        }
        return arrayChar;
    }

    // XOR-decodes a stored string with a five-value key cycle
    private static String decodeString(char[] myCode) {
        for (int i = 0, myCodeLength = myCode.length; i < myCodeLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 122;
                    break;
            }
            myCode[i] = (char) (myCode[i] ^ key);
        }
        return new String(myCode).intern();
    }
       



}
