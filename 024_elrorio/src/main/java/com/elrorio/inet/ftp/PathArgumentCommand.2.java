package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PathArgumentCommand extends Command {
    
    private static final String[] strings;
     
  static {
      strings = new String[] { 
          decodeString(toKeyChars("")), 
          decodeString(toKeyChars(""))  
      };
  }
    
  private final String path;

  public PathArgumentCommand(ConnectionContext connection, String path) {
    super(connection);
    Assert.isValidString(path);
    this.path = path;
  }

  public String getPath() {
    return path;
  }

  @Override
  public String getName() {
    return strings[1];
  }

  @Override
  public String getParametersString() {
    return strings[0] + this.path;
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((StringCommandVisitor) eventHandler).visit(this);
  }

    private static char[] toKeyChars(String keyChars) {
        char[] arrayChar = keyChars.toCharArray();
        if (arrayChar.length < 2) {
            arrayChar[0] = (char) (arrayChar[0] ^ 0x22);
        }
        return arrayChar;
    }

    // XOR-decodes a stored string with a five-value key cycle
    private static String decodeString(char[] myCode) {
        for (int i = 0, myCodeLength = myCode.length; i < myCodeLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 34;
                    break;
            }
            myCode[i] = (char) (myCode[i] ^ key);
        }
        return new String(myCode).intern();
    }
  
  
}
