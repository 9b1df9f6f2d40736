package com.elrorio.inet;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ssh.util.ReadUtil;

public final class AuthenticationRequest extends Message {


  public static final int PROTOCOL_ID = 50;

  private final String user;
  private final String service;
  private final String method;
  private final byte[] specificData;

  public static AuthenticationRequest readFrom(InputStream input) throws IOException {
    Assert.notNull(input);
    String user = new String(StreamIo.readBytes(input), strings[0]);
    String service = new String(StreamIo.readBytes(input), strings[1]);
    String method = new String(StreamIo.readBytes(input), strings[1]);
    byte[] specificData = new byte[input.available()];
    ReadUtil.read(specificData, input);
    return new AuthenticationRequest(user, service, method, specificData);
  }

  public AuthenticationRequest(String user, String service, String method, byte[] specificData) {
    super(PROTOCOL_ID);
    Assert.notNull(user);
    Assert.notNull(service);
    Assert.notNull(method);
    Assert.notNull(specificData);
    this.user = user;
    this.service = service;
    this.method = method;
    this.specificData = specificData;
  }

  public String getUser() {
    return user;
  }

  public String getService() {
    return service;
  }

  public String getMethod() {
    return method;
  }

  public byte[] getSpecificData() {
    return specificData;
  }

  @Override
  public void writeTo(OutputStream output) throws IOException {
    super.writeTo(output);
    StreamIo.writeBytes(user.getBytes(strings[0]), output);
    StreamIo.writeBytes(service.getBytes(strings[1]), output);
    StreamIo.writeBytes(method.getBytes(strings[1]), output);
    output.write(specificData);
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(strings[2]);
    sb.append(strings[4]).append(user);
    sb.append(strings[3]).append(service);
    sb.append(strings[5]).append(method);
    return sb.toString();
  }

  private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

  private static char[] toChars(String str) {
    char[] toChars = str.toCharArray();
    if (toChars.length < 2) {
        toChars[0] ^= 124;
    }
    return toChars;
  }

  private static String decode(char[] chars) {
    char[] cc = chars;
    for (int i = 0, length = cc.length; i < length; i++) {
      chars[i] ^= i % 5 == 0 ? 94 : i % 5 == 1 ? 114 : i % 5 == 2 ? 115 : i % 5 == 3 ? 2 : 124;
    }
    return new String(chars).intern();
  }
}
