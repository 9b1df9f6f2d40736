/*
 * Runs a JudoScript held as text by writing it to a temporary file and passing that file's
 * absolute path to a JudoEngine. The file is deleted whether or not the run succeeds.
 */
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

  private static final String DESCRIPTION = "Executes a judo script.";

  private static final PropertyDescriptor[] DESCRIPTORS = {
    new PropertyDescriptor("Script", true, new MemoField()),
    LOG_ACTION_DESCRIPTOR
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

  public void execute() throws Exception {
    File file = createScriptFile();
    try {
      new JudoEngine().runScript(file.getAbsolutePath(), null, null);
      resultMessage = "the script has been executed";
    } finally {
      file.delete();
    }

  }

  private File createScriptFile() throws IOException {
    // createTempFile already creates the file on disk, so the catch below must delete it before
    // rethrowing if writing fails.
    File file = File.createTempFile("judoScript", ".action");
    try {
      FileOutputStream stream = new FileOutputStream(file);
      try {
        // getBytes uses the platform default charset, so non-ASCII script text is encoded however
        // the host JVM is configured.
        stream.write(script.getBytes());
      } finally {
        stream.close();
      }
    } catch (IOException e) {
      file.delete();
      throw e;
    }
    return file;
  }
}
