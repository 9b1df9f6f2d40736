package com.elrorio.inet.mft.subsystems.docviewer.management;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

/** Message requesting the document viewer configuration. */
public class GetDocumentViewerConfigurationMsg extends ManagerMsg {

  public static GetDocumentViewerConfigurationMsg createOutgoing(Session connection) {
    return new GetDocumentViewerConfigurationMsg(connection, new GetIdRequest(connection).fire().getId());
  }


  public GetDocumentViewerConfigurationMsg(Session connection, long id) {
    super(connection, id);
  }

  @Override
  public String getName() {
    return strings[0];
  }

  @Override
  public String getParametersString() {
    return strings[1] + id;
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((GetDocumentViewerConfigurationMsg$Handler) eventHandler).handle(this);
  }

  private static final String[] strings = new String[]{
          decodeString(decodeChars("")),
          decodeString(decodeChars(""))
  };

  // Decoding of the obfuscated string constants.

  private static char[] decodeChars(final String str) {
            char[] chars;
            int len = (chars = str.toCharArray()).length;
            if (len < 2) {
                chars[0] ^= 68;
            }
            return chars;
        }

        private static String decodeString(final char[] chars) {
            int size = chars.length;
            for (int j = 0; size > j; ++j) {
                switch (j % 5) {
                    case 0:
                        chars[j] = (char)(chars[j] ^ 'p');
                        break;
                    case 1:
                        chars[j] = (char)(chars[j] ^ '8');
                        break;
                    case 2:
                        chars[j] = (char)(chars[j] ^ 'Y');
                        break;
                    case 3:
                        chars[j] = (char)(chars[j] ^ 27);
                        break;
                    default:
                        chars[j] = (char)(chars[j] ^ 'D');
                }
            }
            return new String(chars).intern();
        }

}
