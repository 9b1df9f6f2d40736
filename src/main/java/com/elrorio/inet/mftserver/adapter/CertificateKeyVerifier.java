package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;

import java.net.InetAddress;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.List;

class CertificateKeyVerifier implements HostKeyVerificationService {

  private final List<X509Certificate> certificates;

  private CertificateKeyVerifier(List<X509Certificate> certificates) {
    this.certificates = certificates;
  }

  @Override
  public void assertKeyValid(InetAddress remoteHost, PublicKey keyToCheck) throws OperationException {
    String sessionId = RemoteFileAdapterFactory.getSessionId();
    for (X509Certificate certificate : certificates) {
      if (certificate.getPublicKey().equals(keyToCheck)) {
        return;
      }
      if (sessionId == null) {
        break;
      }
    }
    throw new InvalidHostKeyException(remoteHost, keyToCheck);
  }

  CertificateKeyVerifier(List certificates, PrivateCtorToken token) {
    this(certificates);
  }
}
