/*
 * Accepts every host key: verify returns without checking the host or the key.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.util.HostKeyVerifier;

import java.io.Serializable;
import java.net.InetAddress;

public class NullHostKeyVerifier implements HostKeyVerifier, Serializable {

  // operations
  
  public void verify(final InetAddress host, final byte[] key) {}
}
