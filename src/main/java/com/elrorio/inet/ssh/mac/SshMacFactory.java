package com.elrorio.inet.ssh.mac;

import com.elrorio.inet.ssh.types.SshType;
import com.elrorio.inet.ssh.util.SshArgumentChecker;
import com.elrorio.inet.ssh.util.SshEntryMap;
import com.elrorio.inet.ssh.util.SshInstantiationException;

import java.util.NoSuchElementException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SshMacFactory {
  private static final SshMacFactory instance = new SshMacFactory();

  private final SshEntryMap entries = new SshEntryMap();

  private String outgoingName = null;
  private String incomingName = null;

  static {
    instance.registerMac(decode(""), decode(""), 20);
    instance.registerMac(decode(""), decode(""), 16);

    instance.setDefaultIncoming(decode(""));
    instance.setDefaultOutgoing(decode(""));
  }

  public static SshMacFactory getInstance() {
    return instance;
  }

  private SshMacFactory() {
  }

  public void registerMac(String name, String fullName, int keyLength) {
    SshMacEntry entry = new SshMacEntry(name, fullName, keyLength);
    entries.addEntry(entry);
  }

  public boolean containsMac(String name) {
    return entries.containsEntry(name);
  }

  public String[] getOutgoingMacs() {
    return entries.getNames(outgoingName);
  }

  public String[] getIncomingMacs() {
    return entries.getNames(incomingName);
  }

  public void setDefaultOutgoing(String name) {
    int i = SshNullMac.flag;
    SshArgumentChecker.assertNotNull(name);
    SshMacFactory sshMacFactory = this;
    String s = name;
    if (i == 0) {
      boolean b = sshMacFactory.containsMac(s);
      if (!b) {
        throw new NoSuchElementException();
      }
      sshMacFactory = this;
      s = name;
    }

    sshMacFactory.outgoingName = s;
    if (i == 0) {
      if (SshType.bypassEnabled) {
        i++;
        SshNullMac.flag = i;
      }
      return;
    }
    throw new NoSuchElementException();
  }

  public void setDefaultIncoming(String name) {
    int i = SshNullMac.flag;
    SshArgumentChecker.assertNotNull(name);
    SshMacFactory sshMacFactory = this;
    String s = name;
    if (i == 0) {
      boolean b = sshMacFactory.containsMac(s);
      if (!b) {
        throw new NoSuchElementException();
      }
      sshMacFactory = this;
      s = name;
    }

    sshMacFactory.incomingName = s;
    if (i != 0) {
      SshType.bypassEnabled = !SshType.bypassEnabled;
      throw new NoSuchElementException();
    }
  }

  public int getKeyLength(String name) {
    int i = SshNullMac.flag;
    boolean bool = name.equals(decode(""));
    if (i == 0) {
      if (bool)
        return 0;
      SshMacEntry entry = (SshMacEntry) entries.getEntry(name);
      SshMacEntry sshMacEntry = entry;
      if (i == 0) {
        if (null == entry) {
          throw new NoSuchElementException();
        }
        sshMacEntry = entry;
      }

      return sshMacEntry.getKeyLength();
    }
    return bool ? 1 : 0;
  }

  public Mac getMac(String name, byte[] key) throws SshInstantiationException {
    if (name.equals(decode("")))
      return new SshNullMac();
    SshMacEntry entry = (SshMacEntry) entries.getEntry(name);
    if (null == entry)
      throw new NoSuchElementException();
    try {
      String fullName = entry.getFullName();
      Mac mac = Mac.getInstance(fullName);
      SecretKeySpec keySpec = new SecretKeySpec(key, fullName);
      mac.init(keySpec);
      return mac;
    } catch (Exception e) {
      throw new SshInstantiationException(e.getMessage());
    }
  }

  private static String decode(String s) {
    char[] ac = s.toCharArray();
    int i = ac.length;
    for (int j = 0; j < i; j++)
      ac[j] = (char) (ac[j] ^ ((j % 5 == 0) ? 18 : ((j % 5 == 1) ? 47 : ((j % 5 == 2) ? 84 : ((j % 5 == 3) ? 33 : 63)))));
    return new String(ac);
  }
}
