package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.inet.ftp.codec.CommandHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and reads a {@link PathCommand}.
 */
public final class PathCommandCodec implements CommandHandler {

    private static final String[] strings = {
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))
    };

    public String getCommandName() {
        return strings[2];
    }

    public Class getType(){
        return PathCommand.class;
    }
    
    public String getSyntax() {
        return strings[0];
    }
    
    public boolean isSecure() {
        return false;
    }
    
    public void writeCommand(Command command, OutputStream out) throws IOException {
        PathCommand pathCommand = (PathCommand) command;
        // command name
        CommandStreams.writeToken(getCommandName(),strings[1],false,false,out);
        // path
        CommandStreams.writeToken(pathCommand.getPath(),strings[1],false,true,out);
    }
    
    public Command readCommand(ConnectionContext context, InputStream in) 
        throws IOException {
        String cmdName = CommandStreams.readToken(in,false,strings[1]);
        if (cmdName.equalsIgnoreCase(getCommandName())) {
            // read path
            String path = CommandStreams.readToken(in,true,strings[1]);
            return new PathCommand(context,path);
        } else {
            return null;
        }
    }

    private static char[] toKeyChars(String keyChars) {
        char[] arrayChar = keyChars.toCharArray();
        if (arrayChar.length < 2) {
            arrayChar[0] = (char) (arrayChar[0] ^ 0x3c);
        }
        return arrayChar;
    }

    // XOR-decodes a stored string with a five-value key cycle
    private static String decodeString(char[] myCode) {
        for (int i = 0, myCodeLength = myCode.length; i < myCodeLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 60;
                    break;
            }
            myCode[i] = (char) (myCode[i] ^ key);
        }
        return new String(myCode).intern();
    }



}
