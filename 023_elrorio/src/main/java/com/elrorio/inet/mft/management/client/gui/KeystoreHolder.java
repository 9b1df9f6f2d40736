package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.task.AbstractTask;

import com.elrorio.inet.mft.management.KeystoreFetchTask;
import com.elrorio.inet.mft.management.SetKeysTask;
import com.elrorio.inet.mft.management.client.ClientConnector;

public class KeystoreHolder {

  private static final String KEYSTORE_ATTRIBUTE_KEY = fromXorChars(toXorChars(""));

  private static final String LOAD_TITLE = fromXorChars(toXorChars(""));
  private static final String SAVE_TITLE = fromXorChars(toXorChars(""));

  private final EventContext context;

  private KeyPairMap keyPairs;
  private CertificateMap certificates;
  private PublicKeyMap publicKeys;
  private PgpKeystore pgpKeystore;

  public static KeystoreHolder load(EventContext context) throws Throwable {
    try {
      return loadFromSession(context);
    } catch (Exception e) {
      return loadFromTasks(context);
    }
  }

  private static KeystoreHolder loadFromSession(EventContext context) throws Exception {
    KeystoreHolder holder = (KeystoreHolder)new ClientConnector(context).getClient().getSession()
                                                                        .getAttribute(KEYSTORE_ATTRIBUTE_KEY);
    if (holder == null) {
      throw new Exception();
    } else {
      return holder;
    }
  }

  private static KeystoreHolder loadFromTasks(EventContext context) throws Throwable {
    KeystoreFetchTask fetchTask = new KeystoreFetchTask(context);

    new TaskPerformer(new StringResource(context, LOAD_TITLE).toString(), true,
        new AbstractTask[] {fetchTask}).start();

    KeystoreHolder holder = new KeystoreHolder(context);
    holder.setKeyPairs(fetchTask.getKeyPairs());
    holder.setCertificates(fetchTask.getCertificates());
    holder.setPublicKeys(fetchTask.getPublicKeys());
    holder.setPgpKeystore(fetchTask.getPgpKeystore());
    holder.storeInSession();

    return holder;
  }

  private KeystoreHolder(EventContext context) {
    Assert.notNull(context);
    this.context = context;
  }

  public KeyPairMap getKeyPairs() {
    return keyPairs;
  }

  public void setKeyPairs(KeyPairMap keyPairs) {
    Assert.notNull(keyPairs);
    this.keyPairs = keyPairs;
  }

  public CertificateMap getCertificates() {
    return certificates;
  }

  public void setCertificates(CertificateMap certificates) {
    Assert.notNull(certificates);
    this.certificates = certificates;
  }

  public PublicKeyMap getPublicKeys() {
    return publicKeys;
  }

  public void setPublicKeys(PublicKeyMap publicKeys) {
    Assert.notNull(publicKeys);
    this.publicKeys = publicKeys;
  }

  public PgpKeystore getPgpKeystore() {
    return pgpKeystore;
  }

  public void setPgpKeystore(PgpKeystore pgpKeystore) {
    Assert.notNull(pgpKeystore);
    this.pgpKeystore = pgpKeystore;
  }

  public void saveAll() throws Throwable {
    new TaskPerformer(new StringResource(context, SAVE_TITLE).toString(), true,
        new AbstractTask[] {new SetKeysTask(context, certificates, publicKeys,
            keyPairs, pgpKeystore)}).start();

    storeInSession();
  }

  private void storeInSession() throws HandleException {
    new ClientConnector(context).getClient().getSession()
                                .setAttribute(KEYSTORE_ATTRIBUTE_KEY, this);
  }

  private static char[] toXorChars(String s) {
    char[] ca = s.toCharArray();
    if (ca.length < 2) {
      ca[0] ^= 52;
    }
    return ca;
  }

  private static String fromXorChars(char[] ca) {
    for (int i = 0, l = ca.length; i < l; i++) {
      ca[i] = (char)(ca[i] ^ (int)(new int[] {85, 17, 11, 46, 52})[i % 5]);
    }
    return new String(ca).intern();
  }
}
