package com.elrorio.inet.ssh.messages;

import com.elrorio.inet.ssh.transport.SshMessageServiceAccept;
import com.elrorio.inet.ssh.transport.SshMessageServiceRequest;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.util.SshClassEntry;
import com.elrorio.inet.ssh.util.SshEntryMap;
import com.elrorio.inet.ssh.util.SshInstantiationException;

import java.lang.reflect.Constructor;

public class SshMessageFactory {
  private static final SshMessageFactory instance = new SshMessageFactory();

  private final SshEntryMap entries = new SshEntryMap();

  static {
    instance.registerMessage(SshMessageDisconnect.SSH_TYPE, decode(""));

    instance.registerMessage(SshMessageIgnore.SSH_TYPE, decode(""));

    instance.registerMessage(SshMessageUnimplemented.SSH_TYPE, decode(""));

    instance.registerMessage(SshMessageDebug.SSH_TYPE, decode(""));

    instance.registerMessage(SshMessageServiceAccept.SSH_TYPE, decode(""));

    instance.registerMessage(SshMessageServiceRequest.SSH_TYPE, decode(""));
  }

  public static SshMessageFactory getInstance() {
    return instance;
  }

  private SshMessageFactory() {
  }

  public void registerMessage(SshByte type, String className) {
    SshClassEntry entry = new SshClassEntry(type.toString(), className);
    entries.addEntry(entry);
  }

  public boolean containsMessage(SshByte type) {
    return entries.containsEntry(type.toString());
  }

  public SshMessage getMessage(byte[] message, long packetNo) throws SshInstantiationException {
    String key = (new SshByte(message, 0)).toString();
    SshClassEntry entry = (SshClassEntry) entries.getEntry(key);

    if (null == entry)
      return new SshMessageUnknown(message, packetNo);

    try {
      Class cls = Class.forName(entry.getClassName());
      Class paramsCls[] = { message.getClass(), long.class };
      Constructor cons = cls.getConstructor(paramsCls);
      Object args[] = { message, new Long(packetNo) };

      return (SshMessage) cons.newInstance(args);
    } catch (Exception e) {
      throw new SshInstantiationException(e.getMessage());
    }
  }

  private static String decode(String s) {
    char[] b = s.toCharArray();
    int len = b.length;
    for (int i = 0; i < len; i++)
      b[i] = (char) (b[i] ^ (
          i % 5 == 0 ? '#' :
              i % 5 == 1 ? '\021' :
                  i % 5 == 2 ? 'p' :
                      i % 5 == 3 ? 'G' :
                          'L'));
    return new String(b);
  }
}
