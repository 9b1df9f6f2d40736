package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.event.EventHandler;

/**
 * A command without parameters.
 */
public final class ParameterlessCommand extends Command {

    private final static String name = decodeString(toKeyChars("")); 
  
  /**
   * Create a <code>ParameterlessCommand</code> object.
   * 
   * @param connection - the connection context.
   */
  public ParameterlessCommand(ConnectionContext connection) {
    super(connection);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getParametersString() {
    return "";
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((ResponseVisitor)eventHandler).visit(this);
  }

    private static char[] toKeyChars(String keyChars) {
        char[] arrayChar = keyChars.toCharArray();
        if (arrayChar.length < 2) {
            arrayChar[0] = (char) (arrayChar[0] ^ 0x7b);
        }
        return arrayChar;
    }

    // XOR-decodes a stored string with a five-value key cycle
    private static String decodeString(char[] myCode) {
        for (int i = 0, myCodeLength = myCode.length; i < myCodeLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 123;
                    break;
            }
            myCode[i] = (char) (myCode[i] ^ key);
        }
        return new String(myCode).intern();
    }



}
