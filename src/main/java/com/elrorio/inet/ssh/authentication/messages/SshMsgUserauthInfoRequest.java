package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshMsgUserauthInfoRequest
    extends Message {
  //==================================================================================================================
  // Class members

  public static final int TYPE = 60;

  public static class Prompt {
    //==============================================================================================================
    // Class members

    public static int loopGuard = 0;

    //==============================================================================================================
    // Instance members

    private final String promptString;
    private final boolean echo;

    //==============================================================================================================
    // Static layer

    public static Prompt readFrom(InputStream in)
        throws IOException {
      Checks.notNull(in);
      String promptString = new String(SshString.readValue(in), encoding);
      boolean echo = SshBoolean.readBooleanFrom(in);
      return new Prompt(promptString, echo);
    }

    //==============================================================================================================
    // Construction

    public Prompt(String promptString, boolean echo) {
      Checks.notNull((Object) promptString);
      this.promptString = promptString;
      this.echo = echo;
    }

    //==============================================================================================================
    // Properties

    public String getPromptString() {
      return this.promptString;
    }

    public boolean echo() {
      return this.echo;
    }

    //==============================================================================================================
    // Exposure

    public void writeTo(OutputStream out)
        throws IOException {
      Checks.notNull(out);
      SshString.writeValue(promptString.getBytes(encoding), out);
      SshBoolean.writeBooleanTo(echo, out);
    }

    @Override
    public String toString() {
      return promptString;
    }

    private static char[] stringToChars(final String source) {
      final char[] chars = source.toCharArray();
      if (chars.length < 2) {
        chars[0] ^= 78;
      }
      return chars;
    }

    private static String decodeString(final char[] chars) {
      for (int offset = 0, length = chars.length; length > offset; offset++) {
        chars[offset] ^= (char) switch (offset % 5) {
          case 0 -> 127;
          case 1 -> 81;
          case 2 -> 24;
          case 3 -> 5;
          default -> 78;
        };
      }
      return new String(chars).intern();
    }

    //==============================================================================================================
    // Strings pool

    private static final String encoding = decodeString(stringToChars(""));
  }

  //==================================================================================================================
  // Instance members

  private final String name;

  private final String instruction;

  private final String languageTag;

  private final Prompt[] prompts;

  //==================================================================================================================
  // Static layer

  public static SshMsgUserauthInfoRequest readFrom(InputStream in)
      throws IOException {
    Checks.notNull(in);
    String name = new String(SshString.readValue(in), strings[1]);
    String instruction = new String(SshString.readValue(in), strings[1]);
    String languageTag = new String(SshString.readValue(in), strings[0]);
    int numPrompts = SshUint32.readIntFrom(in);
    if (numPrompts < 0) {
      throw new IOException();
    }
    List<Prompt> promptList = new ArrayList<Prompt>();
    for (int i = 0; i < numPrompts; ++i) {
      promptList.add(Prompt.readFrom(in));
    }
    Prompt[] prompts = promptList.toArray(new Prompt[promptList.size()]);
    return new SshMsgUserauthInfoRequest(name, instruction, languageTag, prompts);
  }

  //==================================================================================================================
  // Construction

  public SshMsgUserauthInfoRequest(String name, String instruction, String languageTag, Prompt[] prompts) {
    super(TYPE);
    Checks.notNull((Object) name);
    Checks.notNull((Object) instruction);
    Checks.notNull((Object) languageTag);
    Checks.notNull(prompts);
    this.name = name;
    this.instruction = instruction;
    this.languageTag = languageTag;
    this.prompts = prompts.clone();
  }

  //==================================================================================================================
  // Properties

  public String getName() {
    return this.name;
  }

  public String getInstruction() {
    return this.instruction;
  }

  public String getLanguageTag() {
    return this.languageTag;
  }

  public Prompt[] getPrompts() {
    return prompts.clone();
  }

  //==================================================================================================================
  // Exposure

  @Override
  public void writeTo(OutputStream out)
      throws IOException {
    Checks.notNull(out);
    super.writeTo(out);
    SshString.writeValue(name.getBytes(strings[1]), out);
    SshString.writeValue(instruction.getBytes(strings[1]), out);
    SshString.writeValue(languageTag.getBytes(strings[0]), out);
    SshUint32.writeIntTo(prompts.length, out);
    for (int i = 0; i < prompts.length; ++i) {
      prompts[i].writeTo(out);
    }
  }

  @Override
  public String toString() {
    final StringBuffer buffer = new StringBuffer();
    buffer.append(strings[3]);
    buffer.append(strings[7]).append(name);
    buffer.append(strings[4]).append(instruction);
    buffer.append(strings[6]).append(languageTag);
    buffer.append(strings[5]);
    for (int i = 0; i < prompts.length; i++) {
      buffer.append(prompts[i]);
      if (i < prompts.length - 1) {
        buffer.append(strings[2]);
      }
    }
    return buffer.toString();
  }

  private static char[] stringToChars(final String source) {
    final char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 72;
    }
    return chars;
  }

  private static String decodeString(final char[] chars) {
    for (int offset = 0, length = chars.length; length > offset; offset++) {
      chars[offset] ^= (char) switch (offset % 5) {
        case 0 -> 9;
        case 1 -> 106;
        case 2 -> 19;
        case 3 -> 64;
        default -> 72;
      };
    }
    return new String(chars).intern();
  }

  //==================================================================================================================
  // Strings pool

  private static final String[] strings = {
      decodeString(stringToChars("")),
      decodeString(stringToChars("")),
      decodeString(stringToChars("")),
      decodeString(stringToChars("")),
      decodeString(stringToChars("")),
      decodeString(stringToChars("")),
      decodeString(stringToChars("")),
      decodeString(stringToChars(""))
  };
}
