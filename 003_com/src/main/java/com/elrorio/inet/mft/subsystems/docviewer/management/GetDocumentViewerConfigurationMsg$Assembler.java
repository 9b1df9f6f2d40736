package com.elrorio.inet.mft.subsystems.docviewer.management;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetDocumentViewerConfigurationMsg$Assembler implements ManagerMsgAssembler {

  public int getMessageType() {

    return 205;
  }

  public Class getMessageClass() {

    return GetDocumentViewerConfigurationMsg.class;
  }

  public void store(ManagerMsg msg, OutputStream stream) throws IOException {

    Assert.areEqual(getMessageClass(), msg.getClass(), mismatchMessage);
  }

  public ManagerMsg restore(Session conn, long id, InputStream stream) throws IOException {

    return new GetDocumentViewerConfigurationMsg(conn, id);
  }

  private static final String mismatchMessage = decodeString(decodeChars(""));

  // Decoding of the obfuscated string constants.

  private static char[] decodeChars(final String str) {
            char[] chars;
            int len = (chars = str.toCharArray()).length;
            if (len < 2) {
                chars[0] ^= 'o';
            }
            return chars;
        }

        private static String decodeString(final char[] chars) {
            int size = chars.length;
            for (int j = 0; size > j; ++j) {
                switch (j % 5) {
                    case 0:
                        chars[j] = (char)(chars[j] ^ '7');
                        break;
                    case 1:
                        chars[j] = (char)(chars[j] ^ '\u001a');
                        break;
                    case 2:
                        chars[j] = (char)(chars[j] ^ 'N');
                        break;
                    case 3:
                        chars[j] = (char)(chars[j] ^ '9');
                        break;
                    default:
                        chars[j] = (char)(chars[j] ^ 'o');
                }
            }
            return new String(chars).intern();
        }

}
