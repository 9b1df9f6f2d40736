package com.elrorio.inet.mft.subsystems.docviewer.management;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetDocumentViewerConfigurationMsg$Assembler implements ManagerMsgAssembler {

  private static final String assemblerString = decodeString(prepareChars(""));


  public int getMessageType() {
    return 205;
  }

  public Class getMessageClass() {
    return GetDocumentViewerConfigurationMsg.class;
  }

  public void store(ManagerMsg msg, OutputStream out) throws IOException {
    Assert.areEqual(getMessageClass(), msg.getClass(), assemblerString);
  }

  public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
    return new GetDocumentViewerConfigurationMsg(session, id);
  }


  // First step of decoding an obfuscated string constant.
  private static char[] prepareChars( String input){
    char[] chars = input.toCharArray();
    if(chars.length< 2 ){
      chars[0]= (char)(chars[0]^'7');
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
          ch ^= 'Y';
          break;
        case 1:
          ch ^= 'J';
          break;
        case 2:
          ch ^= '\177';
          break;
        case 3:
          ch ^= 'n';
          break;
        default:
          ch ^= '7';
          break;
      }
      chars[i] = ch;
    }

    return new String(chars).intern();
  }
}
