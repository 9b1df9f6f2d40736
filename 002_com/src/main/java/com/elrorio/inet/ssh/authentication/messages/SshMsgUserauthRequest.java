/*
 * Represents an authentication request: a user name in UTF-8, service and method names in
 * US-ASCII, then method-specific bytes whose layout this class does not parse. readFrom reads the
 * three strings and takes every byte still available on the stream as the method data. writeTo
 * writes those bytes back after the strings with no framing, so the two round-trip only when the
 * stream holds exactly one message body.
 */
package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SshMsgUserauthRequest class is
 * designed for internal use only.
 */
public final class SshMsgUserauthRequest extends Message {
  public static final int TYPE = 50;

  private final String user;
  private final String service;
  private final String method;
  private final byte[] data;

  public static SshMsgUserauthRequest readFrom(InputStream in) throws IOException {
    Assert.notNull(in);

    String user = new String(SshString.readByteArrayFrom(in), "UTF-8");
    String service = new String(SshString.readByteArrayFrom(in), "US-ASCII");
    String method = new String(SshString.readByteArrayFrom(in), "US-ASCII");

    // available() sizes the buffer, so the stream must end where this message ends; any further
    // bytes on it would be taken into the method data.
    byte[] data = new byte[in.available()];
    ReadUtil.read(data, in);
    
    return new SshMsgUserauthRequest(user, service, method, data);
  }

  public SshMsgUserauthRequest(String user, String service, String method, byte[] data) {
    super(TYPE);

    Assert.notNull(user);
    Assert.notNull(service);
    Assert.notNull(method);
    Assert.notNull(data);
    
    this.user = user;
    this.service = service;
    this.method = method;
    this.data = data;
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
    return data;
  }

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);

    SshString.writeByteArrayTo(user.getBytes("UTF-8"), out);
    SshString.writeByteArrayTo(service.getBytes("US-ASCII"), out);
    SshString.writeByteArrayTo(method.getBytes("US-ASCII"), out);
    
    // Written raw, with no length prefix, to mirror readFrom, which takes the rest of the stream.
    out.write(data);
  }

  /**
   * Lists user, service and method only; the method-specific bytes are left out.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("SSH_MSG_USERAUTH_REQUEST");
    sb.append(", user: ").append(user);
    sb.append(", service: ").append(service);
    sb.append(", method: ").append(method);

    return sb.toString();
  }
}
