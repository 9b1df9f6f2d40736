package com.elrorio.inet.mft.subsystems.docviewer.management;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DocumentViewerConfigurationMsg extends ManagerMsg {

  private final DocumentViewerConfiguration configuration;
  private static final String[] messageStrings = new String[] {decodeString(prepareChars("")),
      decodeString(prepareChars(""))};


  public static DocumentViewerConfigurationMsg createOutgoing(Session session, DocumentViewerConfiguration configuration) {
    return new DocumentViewerConfigurationMsg(session, (new GetIdRequest(session)).fire().getId(), configuration);
  }

  public DocumentViewerConfigurationMsg(Session session, long id, DocumentViewerConfiguration configuration) {
    super(session, id);
    Assert.notNull(configuration);
    this.configuration = configuration;
  }

  public DocumentViewerConfiguration getConfiguration() {
    return configuration;
  }

  @Override
  public String getName() {
    return messageStrings[0];
  }

  @Override
  public String getParametersString() {
    return messageStrings[1] + id;
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((DocumentViewerConfigurationMsg$Handler) eventHandler).handle(this);
  }


  // First step of decoding an obfuscated string constant.
  private static char[] prepareChars( String input){
    char[] chars = input.toCharArray();
    if(chars.length< 2 ){
      chars[0]= (char)(chars[0]^']');
    }
    return chars;
  }

  // XORs each character with a five-value repeating key.
  private static String decodeString( char[] options) {
    char[] chars = options;
    int len = chars.length;
    char ch;
    for (int i = 0; i < len; i++) {
      ch = chars[i];
      switch (i % 5) {
        case 0:
          ch ^= 'c';
          break;
        case 1:
          ch ^= '\f';
          break;
        case 2:
          ch ^= '.';
          break;
        case 3:
          ch ^= '4';
          break;
        default:
          ch ^= ']';
          break;
      }
      chars[i] = ch;
    }

    return new String(chars).intern();
  }
}
