package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public class SetKeystoreMsg extends ManagerMsg
{

  public static SetKeystoreMsg createOutgoing(Session manager, CertificateMap certificates, PublicKeyMap trustedKeys,
                                              KeyPairMap keys, PgpKeystore pgpKeystore) {
    return new SetKeystoreMsg(manager, new GetIdRequest(manager).fire().getId(), certificates, trustedKeys, keys, pgpKeystore);
  }

  private final CertificateMap certificates;
  private final PublicKeyMap publicKeys;
  private final KeyPairMap keyPairs;
  private final PgpKeystore pgpKeys;

  public SetKeystoreMsg(Session manager, long id, CertificateMap certificates, PublicKeyMap trustedKeys, KeyPairMap keys,
                        PgpKeystore pgpKeys) {
    super(manager, id);
    Assert.notNull(certificates);
    this.certificates = certificates;
    Assert.notNull(trustedKeys);
    publicKeys = trustedKeys;
    Assert.notNull(keys);
    keyPairs = keys;
    Assert.notNull(pgpKeys);
    this.pgpKeys = pgpKeys;
  }

  public CertificateMap getCertificates() {
    return certificates;
  }

  public PublicKeyMap getPublicKeys() {
    return publicKeys;
  }

  public KeyPairMap getKeyPairs() {
    return keyPairs;
  }

  public PgpKeystore getPgpKeys() {
    return pgpKeys;
  }

  @Override
  public String getName() {
    return strings[0];
  }

  @Override
  public String getParametersString() {
    return strings[1] + id;
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  private static final String[] strings = new String[]{decode(toXorChars("")), decode(toXorChars(""))};

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 82;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 68;
          break;
        case 1:
          mask = 29;
          break;
        case 2:
          mask = 105;
          break;
        case 3:
          mask = 21;
          break;
        default:
          mask = 82;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public interface Handler extends EventHandler {
    void handle(SetKeystoreMsg event);
  }
}
