package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;
import com.judoscript.JudoEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JudoScriptAction extends AbstractAction {

  private static final String DESCRIPTION;
  private static final PropertyDescriptor[] DESCRIPTORS;
  private String script;
  private static final String[]  stringTable;
  
  static {
      String[] strings = new String[3];
      DESCRIPTION = xorDecode(toXorChars(""));
      strings[0] = xorDecode(toXorChars(""));
      strings[1] = xorDecode(toXorChars(""));
      strings[2] = xorDecode(toXorChars(""));
      stringTable = strings;
      DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(xorDecode(toXorChars("")), true, new MemoField()),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
      };
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public String getScript() {
    return script;
  }

  public void setScript(final String script) {
    Assert.isValidString(script);
    this.script = script;
  }

  @Override
  public void execute() throws Exception {
    File tmpFile = createScriptFile();
    try {
      JudoEngine judoEngine = new JudoEngine();
      judoEngine.runScript(tmpFile.getAbsolutePath(), null, null);
      resultMessage = stringTable[2];
    } finally {
      tmpFile.delete();
    }
  }

  private File createScriptFile() throws IOException {
    File tmpFile = File.createTempFile(stringTable[1], stringTable[0]);
    try {
      FileOutputStream outputStream = new FileOutputStream(tmpFile);
      outputStream.write(script.getBytes());
      outputStream.close();
    } catch (IOException e) {
      tmpFile.delete();
      throw e;
    }
    return tmpFile;
  }

  private static  char[]  toXorChars(String key) {
    char[]  s = key.toCharArray();
    if (s.length < 2) {
      s[0] =  (char) (s[0] ^ 0x19);
    }
    return s;
  }

  // Decodes an XOR-obfuscated string literal
  private static String xorDecode(char[] s) {
    int n  = s.length;
    char[]  chars = s;
    for (int i = 0; i < n; i++) {
      switch (i % 5) {
        case 0:  chars[i] ^= 0x10; break;
        case 1:  chars[i] ^= 0x6b; break;
        case 2:  chars[i] ^= 0x72; break;
        case 3:  chars[i] ^= 0x17; break;
        default: chars[i] ^= 0x19; break;
      }
    }
    return new String(chars).intern();
  }

}
