package com.elrorio.filetransfer;

import java.util.HashMap;
import java.util.Map;

public class ProtocolRegistry implements TransferFactory { private static final TransferHandler[] handlers = { new TransferHandler(ConnectionInfo.FTP, new FtpTransferFactory()), new TransferHandler(ConnectionInfo.FTPS, new FtpsTransferFactory()), new TransferHandler(ConnectionInfo.FTPS_SSL, new FtpsTransferFactory()), new TransferHandler(ConnectionInfo.FTPS_TLS, new FtpsTransferFactory()), new TransferHandler(ConnectionInfo.FTPS_IMPLICIT, new FtpsImplicitTransferFactory()), new TransferHandler(ConnectionInfo.REST, new RestTransferFactory()), new TransferHandler(ConnectionInfo.AFTP, new AftpTransferFactory()) };
  
  private final Map<ConnectionInfo, TransferHandler> handlersByKey = new HashMap<>();
  private static final String missingHandlerPrefix = xorDecode(toXorChars(""));
  
  public static ProtocolRegistry createDefault() {
    return new ProtocolRegistry(handlers);
  }
  
  public ProtocolRegistry(TransferHandler... entries) {
    register(entries);
  }
  
  public boolean hasHandler(ConnectionInfo protocol) {
    return handlersByKey.containsKey(protocol);
  }
  
  @Override
  public FileTransferClient create(TransferConfig config)
    throws TransferCreationException
  {
    return findHandler(config.getConnectionInfo()).handler.create(config);
  }
  
  private void register(TransferHandler[] entries) {
    int flag = FileTransferEvent.flag;
    int count = entries.length; for (int i = 0; i < count; i++) { TransferHandler entry = entries[i];
      handlersByKey.put(entry.protocol, entry);
      if (flag != 0) break;
    }
  }
  
  private TransferHandler findHandler(ConnectionInfo protocol) {
    TransferHandler entry = handlersByKey.get(protocol);
    if (entry == null) {
      throw new IllegalArgumentException(missingHandlerPrefix + protocol);
    }
    return entry;
  }
  
  private static char[] toXorChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
    {
      chars[0] = ((char)(chars[0] ^ 0x2A));
    }
    return chars;
  }
  
  // Restores a message by XOR with a repeating five-character key.
  private static String xorDecode(char[] chars) {
    int i = 0;int length = chars.length;
    while (length > i)
    {
      char c = chars[i];
      switch (i % 5)
      {
      case 0: 
        c = (char)(c ^ 0x75);
        break;
      case 1: 
        c = (char)(c ^ 0x15);
        break;
      case 2: 
        c = (char)(c ^ 0x30);
        break;
      case 3: 
        c = (char)(c ^ 0x2A);
        break;
      default: 
        c = (char)(c ^ 0x2A);
      }
      
      chars[i] = c;i++;
    }
    return new String(chars).intern();
  }
}
