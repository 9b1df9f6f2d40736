package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.HexFormatter;
import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.security.SecureRandom;
import java.util.List;

public class SshMsgKexInit extends Message<SshMsgKexInit.Handler>
{
  public static SshMsgKexInit messageFor(List<String> kexAlgorithms, List<String> serverHostKeyAlgorithms, List<String> encryptionAlgorithmsClientToServer, List<String> encryptionAlgorithmsServerToClient, List<String> macAlgorithmsClientToServer, List<String> macAlgorithmsServerToClient, List<String> compressionAlgorithmsClientToServer, List<String> compressionAlgorithmsServerToClient, List<String> languagesClientToServer, List<String> languagesServerToClient)
  {
    byte[] cookie = generateCookie();
    return new SshMsgKexInit(cookie, kexAlgorithms, serverHostKeyAlgorithms, encryptionAlgorithmsClientToServer, encryptionAlgorithmsServerToClient, macAlgorithmsClientToServer, macAlgorithmsServerToClient, compressionAlgorithmsClientToServer, compressionAlgorithmsServerToClient, languagesClientToServer, languagesServerToClient, false);
  }

  private static byte[] generateCookie()
  {
    SecureRandom random = new SecureRandom();
    byte[] cookie = new byte[16];
    random.nextBytes(cookie);
    return (cookie);
  }

  public static final int COOKIE_LENGTH = 16;

  public final byte[] cookie;
  public final List<String> kexAlgorithms;
  public final List<String> serverHostKeyAlgorithms;
  public final List<String> encryptionAlgorithmsClientToServer;
  public final List<String> encryptionAlgorithmsServerToClient;
  public final List<String> macAlgorithmsClientToServer;
  public final List<String> macAlgorithmsServerToClient;
  public final List<String> compressionAlgorithmsClientToServer;
  public final List<String> compressionAlgorithmsServerToClient;
  public final List<String> languagesClientToServer;
  public final List<String> languagesServerToClient;
  public final boolean firstKexPacketFollows;

  public byte[] rawData;

  public SshMsgKexInit(byte[] cookie, List<String> kexAlgorithms, List<String> serverHostKeyAlgorithms, List<String> encryptionAlgorithmsClientToServer, List<String> encryptionAlgorithmsServerToClient, List<String> macAlgorithmsClientToServer, List<String> macAlgorithmsServerToClient, List<String> compressionAlgorithmsClientToServer, List<String> compressionAlgorithmsServerToClient, List<String> languagesClientToServer, List<String> languagesServerToClient, boolean firstKexPacketFollows)
  {
    super ();
    Preconditions2.checkNotNull(cookie);
    this.cookie = cookie;
    Preconditions2.checkNotNull(kexAlgorithms);
    this.kexAlgorithms = kexAlgorithms;
    Preconditions2.checkNotNull(serverHostKeyAlgorithms);
    this.serverHostKeyAlgorithms = serverHostKeyAlgorithms;
    Preconditions2.checkNotNull(encryptionAlgorithmsClientToServer);
    this.encryptionAlgorithmsClientToServer = encryptionAlgorithmsClientToServer;
    Preconditions2.checkNotNull(encryptionAlgorithmsServerToClient);
    this.encryptionAlgorithmsServerToClient = encryptionAlgorithmsServerToClient;
    Preconditions2.checkNotNull(macAlgorithmsClientToServer);
    this.macAlgorithmsClientToServer = macAlgorithmsClientToServer;
    Preconditions2.checkNotNull(macAlgorithmsServerToClient);
    this.macAlgorithmsServerToClient = macAlgorithmsServerToClient;
    Preconditions2.checkNotNull(compressionAlgorithmsClientToServer);
    this.compressionAlgorithmsClientToServer = compressionAlgorithmsClientToServer;
    Preconditions2.checkNotNull(compressionAlgorithmsServerToClient);
    this.compressionAlgorithmsServerToClient = compressionAlgorithmsServerToClient;
    Preconditions2.checkNotNull(languagesClientToServer);
    this.languagesClientToServer = languagesClientToServer;
    Preconditions2.checkNotNull(languagesServerToClient);
    this.languagesServerToClient = languagesServerToClient;
    this.firstKexPacketFollows = firstKexPacketFollows;
    if (com.elrorio.inet.Message.enabled)
      SshMsgChannelRequest.channelRequestFlag = !SshMsgChannelRequest.channelRequestFlag;
  }

  public Class handlerClass()
  {
    return Handler.class;
  }

  public void accept(Handler handler, Writer2<Message> writer)
  {
    handler.handle(this, writer);
  }


  // XOR-decodes an obfuscated string with a five-byte repeating key
  private static String decodeString(char[] c)
  {
    int n=c.length;
    for(int i=0;n>i;i++)
    {
      switch(i%5)
      {
        case 1: c[i]^=0x4B;
        break ;
        case 2: c[i]^=0x22;
        break ;
        case 3: c[i]^=0x18;
        break ;
        case 4: c[i]^=0x15;
        break ;
        default: c[i]^=0x6A;
      }
    }
    return new String(c).intern();
  }
  
  private static char[] decodeChars(String s)
  {
    char[] charArray=s.toCharArray();
    if(charArray.length<2)
    {
      charArray[0]^=0x15;
    }
    return charArray;
  }

  private static final String[] labels=new String[]{
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))};
  

  public String toString()
  {
    boolean debugFlag = SshMsgChannelRequest.channelRequestFlag;
    String ret = labels[9] + HexFormatter.toHex(this.cookie) + labels[5] + this.kexAlgorithms + labels[1] + this.serverHostKeyAlgorithms + labels[8] + this.encryptionAlgorithmsClientToServer + labels[10] + this.encryptionAlgorithmsServerToClient + labels[7] + this.macAlgorithmsClientToServer + labels[11] + this.macAlgorithmsServerToClient + labels[0] + this.compressionAlgorithmsClientToServer + labels[3] + this.compressionAlgorithmsServerToClient + labels[4] + this.languagesClientToServer + labels[2] + this.languagesServerToClient + labels[6] + firstKexPacketFollows + '}';
    if(debugFlag) com.elrorio.inet.Message.enabled = !com.elrorio.inet.Message.enabled;
    return ret;
  }

  public interface Handler extends Message.HandlerBase
  {
    void handle(SshMsgKexInit msg, Writer2<Message> writer);
  }
}
