package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;
import com.elrorio.util.keystore.CertificateMap;

import java.security.PublicKey;

public class CertificateMapRequest implements Request<CertificateMapRequestHandler> {

  private CertificateMap certificateMap;

  public CertificateMap getCertificateMap() {
    return certificateMap;
  }

  public void setCertificateMap(CertificateMap certificateMap) {
    Assert.notNull(certificateMap);
    this.certificateMap = certificateMap;
  }

  public PublicKey getPublicKey(String alias) {
    return certificateMap.get(alias).getPublicKey();
  }

  public boolean accept(CertificateMapRequestHandler handler,
      EventContext context) throws RequestException {
    try {
      return handler.handle(this, context);
    } catch (Exception e) {
      throw new RequestException(this, e);
    }
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }
}
