package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.command.Codec2;
import com.elrorio.inet.ftp.command.FtpCommand;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A codec for the {@link NoArgCommand3} command.
 */
public final class CommandCodec implements Codec2 {

    private static final String[] labels;

    static {
        labels = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
    }
    
    public String getCommandName() {
        return labels[1];
    }
    
    public Class getCommandClass() {
        return NoArgCommand3.class;
    }
    
    public String getDescription() {
        return labels[3];
    }
    
    public boolean isFlagged() {
        return false;
    }
    
    public void write(FtpCommand c, OutputStream out) throws IOException {
        Assert.areEqual(c.getClass(), this.getClass(), labels[2]);
        Lexeme.writeValue(getCommandName(), labels[0], false, false, out);
    }
    
    public FtpCommand read(FtpSession s, InputStream in) throws IOException {
        String nameRead = Lexeme.readValue(in, false, labels[0]);
        if (!nameRead.equalsIgnoreCase(getCommandName())) {
            return null;
        }
        
        FtpCommand command = new NoArgCommand3(s);
        return command;
    }
    
    /**
     * Prepares the characters of an encoded string constant.
     */
    private static final char[] decodeChars(String key) {
      char[] array = key.toCharArray();
      if (array.length<2) {
        array[0] = (char)(array[0] ^ 62);
      }
      
      return array;		
    }
  
      /**
       * Decodes the characters of a string constant and returns the interned string.
       */
  
      private static final String decodeString(char[] bytes) {
		
        int length = bytes.length;
        char[] arg1 = bytes;
        for (int i = 0; length > i; ++i) {
          char[] arg2 = arg1;
          char b = (char)arg1[i];
          switch (i % 5) {
          case 0: {
            b = (char)(b ^ 30);
            break;
          }
          case 1: {
            b = (char)(b ^ 76);
            break;
          }
          case 2: {
            b = (char)(b ^ 111);
            break;
          }
          case 3: {
            b = (char)(b ^ 49);
            break;
          }
          default: {
            b = (char)(b ^ 62);
          }
          }

          arg2[i] = b;
        }

        return new String(arg1).intern();

  }
}
