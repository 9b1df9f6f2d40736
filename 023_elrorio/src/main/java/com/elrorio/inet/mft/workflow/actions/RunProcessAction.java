package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.mortbay.util.QuotedStringTokenizer;

public class RunProcessAction extends AbstractAction
{
  private static final String DESCRIPTION;
  private static final PropertyDescriptor[] DESCRIPTORS;
  private String arguments;
  private String errorStream;
  private String inputStream;
  private String program;
  private static final String[] strings;

  public RunProcessAction()
  {
  }

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public void setArguments(String arguments) {
    this.arguments = arguments;
  }

  public String getArguments() {
    return arguments;
  }

  public void setErrorStream(String errorStream) {
    this.errorStream = errorStream;
  }

  public String getErrorStream() {
    return errorStream;
  }

  public void setInputStream(String inputStream) {
    this.inputStream = inputStream;
  }

  public String getInputStream() {
    return inputStream;
  }

  public void setProgram(String program) {
    this.program = program;
  }

  public String getProgram() {
    return program;
  }

  @Override
  public void execute() throws Exception
  {
    Process process = Runtime.getRuntime().exec(getCommandArray());
    attachOutputStream(process);
    attachErrorStream(process);
    int i = -1;
    try {
      process.waitFor();
      i = process.exitValue();
    } finally {
      if (i != 0)
        throw new Exception(strings[3] + program + strings[2] + i);
      resultMessage = (strings[1] + program + strings[0]);
    }
  }

  private void attachOutputStream(Process process)
    throws IOException
  {
    if (!StringTools.isValidString(inputStream)) return;
    FileOutputStream stream = new FileOutputStream(new File(inputStream));
    new StreamCopier(process.getInputStream(), stream).start();
  }

  private void attachErrorStream(Process process)
    throws IOException
  {
    if (!StringTools.isValidString(errorStream)) return;
    FileOutputStream stream = new FileOutputStream(new File(errorStream));
    new StreamCopier(process.getErrorStream(), stream).start();
  }

  public String[] getCommandArray() {
    boolean stop = AbstractRemoteAction.stopFlag;
    Vector vector = new Vector();
    vector.addElement(program);
    if (arguments != null) {
      QuotedStringTokenizer tokenizer = new QuotedStringTokenizer(arguments, " ");
      while (true)
      {
        if (!tokenizer.hasMoreElements()) break;
        vector.addElement(tokenizer.nextToken());
        if (stop) break; }
    }
    String[] commands = new String[vector.size()];
    int i = 0;
    while (i < commands.length) {
      commands[i] = ((String)vector.elementAt(i));
      if (stop) break;
      i++;
    }
    return commands;
  }
  static {
      DESCRIPTION =
              decodeString(toScrambledChars(""));

      strings = new String[] {
          decodeString(toScrambledChars("")),
          decodeString(toScrambledChars("")),
          decodeString(toScrambledChars("")),
          decodeString(toScrambledChars(""))
      };

      DESCRIPTORS = new PropertyDescriptor[] {
              new PropertyDescriptor(
                      decodeString(toScrambledChars("")),
                      true,
                      new FileField()),
              new PropertyDescriptor(
                      decodeString(toScrambledChars("")),
                      false),
              new PropertyDescriptor(
                      decodeString(toScrambledChars("")),
                      false,
                      new FileField()),
              new PropertyDescriptor(
                      decodeString(toScrambledChars("")),
                      false,
                      new FileField()),
              LOG_ACTION_DESCRIPTOR
      };

  }
  private static char[] toScrambledChars(String string) {
      char[] charArray = string.toCharArray();
      if (charArray.length < 2) {
          charArray[0] ^= 0x3c;
      }
      return charArray;
  }

  private static String decodeString(char[] chars) {
      int cnt = chars.length;
      for (int i=0; i<cnt; i++) {
          switch (i % 5) {
              case 0: chars[i] ^= 0x31; break;
              case 1: chars[i] ^= 0x60; break;
              case 2: chars[i] ^= 0x46; break;
              case 3: chars[i] ^= 0x21; break;
              default: chars[i] ^= 0x3c; break;
          }
      }

      return (new String(chars)).intern();
  }
}
