package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.security.PublicKey;
import java.security.cert.Certificate;

public class CertificateEvent extends AbstractEvent {

  private PublicKeyMap publicKeyMap;
  private CertificateMap certificateMap;


  public CertificateEvent(EventContext context) {
    super(context);
  }


  public CertificateMap getCertificateMap() {
    return certificateMap;
  }


  public PublicKeyMap getPublicKeyMap() {
    return publicKeyMap;
  }


  public Certificate[] getCertificates() {
    if (certificateMap == null)
      return new Certificate[0];
    String[] aliases = certificateMap.getAliases();
    Certificate[] certificates = new Certificate[aliases.length];
    for (int i = 0; i < certificates.length; i++)
      certificates[i] = certificateMap.get(aliases[i]).getCertificate();
    return certificates;
  }


  public PublicKey getPublicKey(String subjectName) {
    if (certificateMap != null && certificateMap.contains(subjectName)) {
      CertificateRecord rec = certificateMap.get(subjectName);
      return rec.getPublicKey();
    } else if (publicKeyMap != null && publicKeyMap.contains(subjectName)) {
      PublicKeyRecord rec = publicKeyMap.get(subjectName);
      return rec.getKey();
    }
    return null;
  }


  public PublicKeyRecord getPublicKeyRecord(String subjectName) {
    if (certificateMap != null && certificateMap.contains(subjectName)) {
      CertificateRecord rec = certificateMap.get(subjectName);
      return new PublicKeyRecord(rec.getPublicKey(), rec.getCreationDate());
    } else if (publicKeyMap != null && publicKeyMap.contains(subjectName))
      return publicKeyMap.get(subjectName);
    return null;
  }


  public void setMaps(CertificateMap certificateMap, PublicKeyMap publicKeyMap) {
    this.certificateMap = certificateMap;
    this.publicKeyMap = publicKeyMap;
    setHandled();
  }


  public CertificateEvent dispatch() {
    iterateHandlers();
    return this;
  }


  @Override
  protected void accept(EventHandler handler) {
    ((CertificateEventHandler)handler).handle(this);
  }
}
