package com.elrorio.inet.mft.subsystems.docviewer.management;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetDocumentViewerConfigurationMsg extends ManagerMsg {

  private final DocumentViewerConfiguration configuration;
  public static boolean messageToggle;
  private static final String[] messageStrings = new String[] {decodeString(prepareChars("")),
      decodeString(prepareChars(""))};


  public static SetDocumentViewerConfigurationMsg createOutgoing(Session session, DocumentViewerConfiguration configuration) {
    return new SetDocumentViewerConfigurationMsg(session, (new GetIdRequest(session)).fire().getId(), configuration);
  }

  public SetDocumentViewerConfigurationMsg(Session session, long id, DocumentViewerConfiguration configuration) {
    super(session, id);
    Assert.notNull(configuration);
    this.configuration = configuration;
  }

  public DocumentViewerConfiguration getConfiguration() {
    return configuration;
  }

  @Override
  public String getName() {
    return messageStrings[1];
  }

  @Override
  public String getParametersString() {
    return messageStrings[0] + id;
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((SetDocumentViewerConfigurationMsg$Handler) eventHandler).handle(this);
  }


  // First step of decoding an obfuscated string constant.
  private static char[] prepareChars( String input){
    char[] chars = input.toCharArray();
    if(chars.length< 2 ){
      chars[0]= (char)(chars[0]^'I');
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
          ch ^= 'w';
          break;
        case 1:
          ch ^= '\021';
          break;
        case 2:
          ch ^= '4';
          break;
        case 3:
          ch ^= '2';
          break;
        default:
          ch ^= 'I';
          break;
      }
      chars[i] = ch;
    }

    return new String(chars).intern();
  }
}
