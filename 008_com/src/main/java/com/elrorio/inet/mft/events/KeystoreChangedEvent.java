package com.elrorio.inet.mft.events;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public class KeystoreChangedEvent implements Event<KeystoreChangedEvent.Handler> {
  
  public final CertificateMap clientCertificates;
  public final PublicKeyMap clientPublicKeys;
  public final CertificateMap hostCertificates;
  public final PublicKeyMap hostPublicKeys;
  public final KeyPairMap serverKeyPairs;
  public final PgpKeystore pgpKeys;

  private final static String[] STRINGS = {decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars(""))};

  public KeystoreChangedEvent(CertificateMap clientCertificates, PublicKeyMap clientPublicKeys,
                              CertificateMap hostCertificates, PublicKeyMap hostPublicKeys,
                              KeyPairMap serverKeyPairs, PgpKeystore pgpKeys) {
    Assert.notNull(clientCertificates);
    this.clientCertificates = clientCertificates;
    Assert.notNull(clientPublicKeys);
    this.clientPublicKeys = clientPublicKeys;
    Assert.notNull(hostCertificates);
    this.hostCertificates = hostCertificates;
    Assert.notNull(hostPublicKeys);
    this.hostPublicKeys = hostPublicKeys;
    Assert.notNull(serverKeyPairs);
    this.serverKeyPairs = serverKeyPairs;
    Assert.notNull(pgpKeys);
    this.pgpKeys = pgpKeys;
  }

  public void accept(Handler handler, EventContext context) {
    handler.handle(this, context);
  }

  public Keys getKeys() throws Exception {
    return new Keys(clientCertificates, clientPublicKeys, hostCertificates, hostPublicKeys, serverKeyPairs, pgpKeys);
  }

  @Override
  public String toString() {
    return STRINGS[5] + clientCertificates +
        STRINGS[4] + clientPublicKeys +
        STRINGS[0] + hostCertificates +
        STRINGS[2] + hostPublicKeys +
        STRINGS[3] + serverKeyPairs +
        STRINGS[1] + pgpKeys + 
        '}';
  }

  public interface Handler extends Event.EventHandler {
    void handle(KeystoreChangedEvent event, EventContext context);
  }

  // Prepares an encoded string for decoding.
  private static char[] toXorChars(String str)  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0]^('c'^'s'));
    }
    return chars;
  }

  // Decodes the characters with a rotating XOR key.
  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      switch(i % 5) {
        case 0: chars[i] = (char) (chars[i] ^ 'r');
        break;
        case 1: chars[i] = (char) (chars[i] ^ 'X');
        break;
        case 2: chars[i] = (char) (chars[i] ^ 'u');
        break;
        case 3: chars[i] = (char) (chars[i] ^ '?');
        break;
        default: chars[i] = (char) (chars[i] ^ '\20');
      }
    }

    return new String(chars).intern();
  }

}
