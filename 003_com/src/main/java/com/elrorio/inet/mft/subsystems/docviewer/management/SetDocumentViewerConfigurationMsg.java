package com.elrorio.inet.mft.subsystems.docviewer.management;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/** Message providing a DocumentViewerConfiguration to a managed server. */
public class SetDocumentViewerConfigurationMsg extends ManagerMsg {

  public static SetDocumentViewerConfigurationMsg createOutgoing(Session connection, DocumentViewerConfiguration configuration) {

    return new SetDocumentViewerConfigurationMsg(connection, new GetIdRequest(connection).fire().getId(), configuration);
  }

  private final DocumentViewerConfiguration configuration;

  public SetDocumentViewerConfigurationMsg(Session connection, long id, DocumentViewerConfiguration configuration) {

    super(connection, id);
    Assert.notNull(configuration);
    this.configuration = configuration;
  }

  public DocumentViewerConfiguration getConfiguration() {

    return configuration;
  }

  @Override
  public String getName() {

    return strings[1];
  }

  @Override
  public String getParametersString() {

    return strings[0] + id;
  }

  @Override
  protected void accept(EventHandler handler) {

    ((SetDocumentViewerConfigurationMsg$Handler) handler).handle(this);
  }

  public static boolean active;
  private static final String[] strings = new String[]{
          decodeString(decodeChars("")),
          decodeString(decodeChars(""))
  };

  // Decoding of the obfuscated string constants.

  private static char[] decodeChars(final String str) {
    char[] chars;
    int len = (chars = str.toCharArray()).length;
    if (len < 2) {
      chars[0] ^= '!';
    }
    return chars;
  }

  private static String decodeString(final char[] chars) {
    int size = chars.length;
    for (int j = 0; size > j; ++j) {
      switch (j % 5) {
        case 0:
          chars[j] = (char)(chars[j] ^ 'g');
          break;
        case 1:
          chars[j] = (char)(chars[j] ^ '\u0018');
          break;
        case 2:
          chars[j] = (char)(chars[j] ^ '\u0014');
          break;
        case 3:
          chars[j] = (char)(chars[j] ^ 'c');
          break;
        default:
          chars[j] = (char)(chars[j] ^ '!');
      }
    }
    return new String(chars).intern();
  }

}
