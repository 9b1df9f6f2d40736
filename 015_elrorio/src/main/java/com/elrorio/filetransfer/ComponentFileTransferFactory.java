package com.elrorio.filetransfer;

import java.util.HashMap;
import java.util.Map;

public class ComponentFileTransferFactory
  implements FileTransferFactory
{
  private final Map<Protocol, Entry> entriesByProtocol = new HashMap<Protocol, Entry>();

  private static final String strings;

  // Decodes the XOR-masked prefix of the unsupported-protocol message.
  static
  {
    char[] chars = "".toCharArray();
    for (int position = 0; position < chars.length; position++)
    {
      int key;
      switch (position % 5)
      {
        case 0:
          key = 123;
          break;
        case 1:
          key = 82;
          break;
        case 2:
          key = 90;
          break;
        case 3:
          key = 14;
          break;
        default:
          key = 10;
      }
      chars[position] = (char) (chars[position] ^ key);
    }
    strings = new String(chars).intern();
  }

  public static ComponentFileTransferFactory defaultFactory()
  {
    return new ComponentFileTransferFactory(DEFAULT_ENTRIES);
  }

  public ComponentFileTransferFactory(Entry... entries)
  {

    registerEntries(entries);
  }

  public boolean supports(Protocol protocol)
  {
    return entriesByProtocol.containsKey(protocol);
  }

  @Override
  public FileTransfer transferFor(FileTransferParameters params)
    throws FileTransferFactory.OperationException
  {
    Entry entry = entryFor(params.getProtocol());
    return entry.factory.transferFor(params);
  }

  private static final Entry[] DEFAULT_ENTRIES = {
    new Entry(Protocol.FTP, new FtpFileTransferFactory()),
    new Entry(Protocol.FTPS, new FtpsFileTransferFactory()),
    new Entry(Protocol.FTPS_AUTH_TLS, new FtpsFileTransferFactory()),
    new Entry(Protocol.FTPS_AUTH_SSL, new FtpsFileTransferFactory()),
    new Entry(Protocol.FTPS_IMPLICIT, new FtpsImplicitFileTransferFactory()),
    new Entry(Protocol.SFTP, new SftpFileTransferFactory()),
    new Entry(Protocol.AFTP, new AftpFileTransferFactory()),
  };

  private void registerEntries(Entry[] entries)
  {
    boolean skipChecks = FileTransferEvent.breakFlag();
    Entry[] list = entries;
    int count = entries.length;

    for (int index = 0; index < count; ++index)
    {
      Entry entry = list[index];
      this.entriesByProtocol.put(entry.protocol, entry);
      if (skipChecks)
      {
        break;
      }
    }

  }

  private Entry entryFor(Protocol protocol)
  {
    Entry entry = entriesByProtocol.get(protocol);
    if (!FileTransferEvent.breakFlag() && entry == null)
    {
      throw new IllegalArgumentException(strings + protocol);
    }
    return entry;
  }

  public static class Entry
  {
    private static final String[] strings;

    // Decodes the XOR-masked labels used by toString.
    static
    {
      String[] encoded = {"", ""};
      String[] decoded = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++)
      {
        char[] chars = encoded[index].toCharArray();
        for (int position = 0; position < chars.length; position++)
        {
          int key;
          switch (position % 5)
          {
            case 0:
              key = 70;
              break;
            case 1:
              key = 18;
              break;
            case 2:
              key = 113;
              break;
            case 3:
              key = 37;
              break;
            default:
              key = 13;
          }
          chars[position] = (char) (chars[position] ^ key);
        }
        decoded[index] = new String(chars).intern();
      }
      strings = decoded;
    }

    public final Protocol protocol;
    public final FileTransferFactory factory;

    public Entry(Protocol protocol, FileTransferFactory factory)
    {
      com.elrorio.util.Preconditions.checkNotNull(protocol);
      this.protocol = protocol;
      com.elrorio.util.Preconditions.checkNotNull(factory);
      this.factory = factory;
    }

    @Override
    public String toString()
    {
      return
        strings[1] +
          protocol +
          strings[0] +
          factory +
          '}';
    }
  }
}
