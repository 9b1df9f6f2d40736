package com.elrorio.inet.mft.subsystems.docviewer.management;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetDocumentViewerConfigurationMsg extends ManagerMsg {

  private static final String[] messageStrings = new String[] {decodeString(prepareChars("")),
      decodeString(prepareChars(""))};


  public static GetDocumentViewerConfigurationMsg createOutgoing(Session session) {
    return new GetDocumentViewerConfigurationMsg(session, (new GetIdRequest(session)).fire().getId());
  }

  public GetDocumentViewerConfigurationMsg(Session session, long id) {
    super(session, id);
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
    ((GetDocumentViewerConfigurationMsg$Handler) eventHandler).handle(this);
  }


  // First step of decoding an obfuscated string constant.
  private static char[] prepareChars( String input){
    char[] chars = input.toCharArray();
    if(chars.length< 2 ){
      chars[0]= (char)(chars[0]^'v');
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
          ch ^= 'Z';
          break;
        case 1:
          ch ^= '\027';
          break;
        case 2:
          ch ^= 'F';
          break;
        case 3:
          ch ^= '@';
          break;
        default:
          ch ^= 'v';
          break;
      }
      chars[i] = ch;
    }

    return new String(chars).intern();
  }
}
