/*
 * Checks a set-attributes reply against the v3 status packet, and a reply counts as success only
 * when it is an SshFxpStatus2 with code zero. Otherwise SftpExceptionFactory builds the error from
 * the status and its message, or a RequestException holds both packets when the reply is some
 * other type. Both checks share one cached status class.
 */
package com.elrorio.inet.sftp.requests;

import com.elrorio.inet.sftp.RequestException;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpExceptionFactory;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;

public class SetAttributesRequest3 extends SetAttributesRequest {
  /**
   * Null until the first check loads it by name, and every later check reuses it.
   */
  static Class sshFxpStatus2Class;

  protected boolean isValidResponse(SftpPacket response) {
    // The class test runs first, so the cast is reached only for status packets. A subclass of
    // SshFxpStatus2 fails this equals test.
    return response.getClass().equals(sshFxpStatus2Class == null ? (sshFxpStatus2Class = loadClass("com.elrorio.inet.sftp.v3.packets.SshFxpStatus2")) : sshFxpStatus2Class) && ((SshFxpStatus2) response).getCode() == 0;
  }

  protected SftpException getException(SftpPacket request, SftpPacket response) {
    if (response.getClass()
      .equals(
        sshFxpStatus2Class == null ? (sshFxpStatus2Class = loadClass("com.elrorio.inet.sftp.v3.packets.SshFxpStatus2"))
                                   : sshFxpStatus2Class)) {
      SshFxpStatus2 status = (SshFxpStatus2) response;
      return SftpExceptionFactory.getException(status, status.getMessage());
    } else {
      return new RequestException(request, response);
    }
  }

  /**
   * Turns a missing class into an unchecked NoClassDefFoundError with the original exception as
   * its cause.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
