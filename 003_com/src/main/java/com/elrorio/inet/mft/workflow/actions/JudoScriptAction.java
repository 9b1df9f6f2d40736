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

  private static final String DESCRIPTION = xorToString(toXorChars(""));

  private static final PropertyDescriptor[] DESCRIPTORS = {
      new PropertyDescriptor(xorToString(toXorChars("")), true, new MemoField()),
      LOG_ACTION_DESCRIPTOR
  };

  private static final String[] encodedStrings =
  new String[] {
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),
      xorToString(toXorChars(""))
  };

  private String script;

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public String getScript() {
    return script;
  }

  public void setScript(String script) {
    Assert.isValidString(script);

    this.script = script;
  }

  @Override
  public void execute() throws Exception {
    File scriptFile = createScriptFile();

    try {
      JudoEngine engine = new JudoEngine();
      engine.runScript(scriptFile.getAbsolutePath(), null, null);
      resultMessage = encodedStrings[0];
    } finally {
      scriptFile.delete();
    }
  }

  private File createScriptFile() throws IOException {
    File scriptFile = File.createTempFile(encodedStrings[1], encodedStrings[2]);
    try {
      FileOutputStream fos = new FileOutputStream(scriptFile);
      fos.write(script.getBytes());
      fos.close();
    } catch (IOException e) {
      scriptFile.delete();
      throw e;
    }
    return scriptFile;
  }
  
  private static char[] toXorChars(String encodedValue) {
    char[] chars = encodedValue.toCharArray();
    
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 't');
    }
    
    return chars;
  }
  
  private static String xorToString(char[] chars) {
    String ret = null;
    
    for (int i = 0, length2 = chars.length; i < length2; ++i) {
      chars[i] = (char) ((int) chars[i] ^ (int) (i % 5 == 3 ? 'm'
                                           : i % 5 == 2 ? 31
                                           : i % 5 == 4 ? 't'
                                           : i % 5 == 1 ? 'i'
                                           : 4));
    }
    
    ret = new String(chars);
    
    return ret.intern();
  }

}
