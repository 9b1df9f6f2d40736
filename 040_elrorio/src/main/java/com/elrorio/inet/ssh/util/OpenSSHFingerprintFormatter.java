/*
 * Builds a fingerprint string by passing the input bytes through two helpers, using a colon as
 * separator.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.a.f;
import com.elrorio.util.y;

public class OpenSSHFingerprintFormatter implements KeyFingerprintFormatter {

  @Override
  public String format(byte[] data) {
    byte[] bytes = f.e().b(data);
    return y.a(bytes, ":");
  }

}
