/*
 * Models an information request made of a name, an instruction, a language tag and a list of
 * prompts, each prompt a text plus a flag saying whether the answer may be echoed. readFrom reads
 * the three strings, a 32-bit prompt count and then that many prompts through Prompt.readFrom.
 * writeTo writes the same fields in the same order after the superclass header. The prompt array
 * is copied on the way in and on the way out, and because Prompt has only final fields the copies
 * can share prompt objects.
 */
package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SshMsgUserauthInfoRequest class is
 * designed for internal use only.
 */
public class SshMsgUserauthInfoRequest extends Message {
  public static final int TYPE = 60;

  private final String name;
  private final String instruction;
  private final String languageTag;
  private final Prompt[] promts;

  public static SshMsgUserauthInfoRequest readFrom(InputStream in) throws IOException {
    Assert.notNull(in);

    String name = new String(SshString.readByteArrayFrom(in), "UTF-8");
    String instruction = new String(SshString.readByteArrayFrom(in), "UTF-8");
    String languageTag = new String(SshString.readByteArrayFrom(in), "US-ASCII");

    int count = SshUint32.readIntFrom(in);
    // The count comes from the wire, so it is checked before an array is allocated: a negative
    // value, or one larger than the bytes still available, raises IOException, since every prompt
    // needs at least one byte. E.g. a count of 1000 with 40 bytes left fails here instead of
    // allocating 1000 slots; a count of 0 gives an empty prompt list.
    if (count < 0 || count > in.available()) {
      throw new IOException("invalid prompt count: " + count);
    }

    Prompt[] prompts = new Prompt[count];
    for (int i = 0; i < prompts.length; i++) {
      prompts[i] = Prompt.readFrom(in);
    }

    return new SshMsgUserauthInfoRequest(name, instruction, languageTag, prompts);
  }

  public SshMsgUserauthInfoRequest(String name, String instruction, String languageTag, Prompt[] promts) {
    super(TYPE);

    Assert.notNull(name);
    Assert.notNull(instruction);
    Assert.notNull(languageTag);
    Assert.notNull(promts);

    this.name = name;
    this.instruction = instruction;
    this.languageTag = languageTag;
    // Copying means later changes to the caller's array do not alter this message.
    this.promts = (Prompt[]) promts.clone();
  }

  public String getName() {
    return name;
  }

  public String getInstruction() {
    return instruction;
  }

  public String getLanguageTag() {
    return languageTag;
  }

  public Prompt[] getPrompts() {
    return (Prompt[]) promts.clone();
  }

  public void writeTo(OutputStream out) throws IOException {
    Assert.notNull(out);

    super.writeTo(out);

    SshString.writeByteArrayTo(name.getBytes("UTF-8"), out);
    SshString.writeByteArrayTo(instruction.getBytes("UTF-8"), out);
    SshString.writeByteArrayTo(languageTag.getBytes("US-ASCII"), out);
    SshUint32.writeIntTo(promts.length, out);

    for (int i = 0; i < promts.length; i++) {
      promts[i].writeTo(out);
    }
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("SSH_MSG_USERAUTH_INFO_REQUEST");
    sb.append(", name: ").append(name);
    sb.append(", instruction: ").append(instruction);
    sb.append(", language tag: ").append(languageTag);
    sb.append(", promts: ");

    // Prompt texts are joined with ", " and no trailing separator, and echo flags are not shown,
    // e.g. prompts "Password:" and "Code:" print as "Password:, Code:".
    for (int i = 0; i < promts.length; i++) {
      sb.append(promts[i]);
      if (i < promts.length - 1) {
        sb.append(", ");
      }
    }

    return sb.toString();
  }

  /**
   * One prompt line: readFrom and writeTo handle the UTF-8 text followed by the echo boolean, and
   * toString returns the text alone.
   */
  public static class Prompt {
    private final String promt;
    private final boolean echo;

    public static Prompt readFrom(InputStream in) throws IOException {
      Assert.notNull(in);

      String promt = new String(SshString.readByteArrayFrom(in), "UTF-8");
      boolean echo = SshBoolean.readBooleanFrom(in);

      return new Prompt(promt, echo);
    }

    public Prompt(String promt, boolean echo) {
      Assert.notNull(promt);
      this.promt = promt;
      this.echo = echo;
    }

    public String getPromptString() {
      return promt;
    }

    public boolean echo() {
      return echo;
    }

    public void writeTo(OutputStream out) throws IOException {
      Assert.notNull(out);
      
      SshString.writeByteArrayTo(promt.getBytes("UTF-8"), out);
      SshBoolean.writeBooleanTo(echo, out);
    }

    public String toString() {
      return promt;
    }
  }
}
