package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MessageRegistry implements CodecTable {

  private final Map handlersByKey = new HashMap();

  public MessageRegistry() {
  }

  public MessageRegistry(RequestCodec[] messagecodec) {
    this();
    for(int i = 0; i < messagecodec.length; i++) {
      register(messagecodec[i]);
    }
  }

  public void register(RequestCodec messagecodec) {
    handlersByKey.put(messagecodec.getKey(), messagecodec);
    Class aclass[] = messagecodec.getMessageClasses();
    for(int i = 0; i < aclass.length; i++) {
      handlersByKey.put(aclass[i], messagecodec);
    }
  }

  public void unregister(RequestCodec messagecodec) {
    handlersByKey.remove(messagecodec.getKey());
    Class aclass[] = messagecodec.getMessageClasses();
    for(int i = 0; i < aclass.length; i++) {
      handlersByKey.remove(aclass[i]);
    }
  }

  public int getType() {
    return 98;
  }

  public Class[] getMessageClasses() {
    Collection collection = handlersByKey.keySet();
    List list = new ArrayList();
    for(Iterator iterator = collection.iterator(); iterator.hasNext();) {
      Object obj = iterator.next();
      if(obj instanceof Class) {
        list.add(obj);
      }
    }

    Class aclass[] = new Class[list.size()];
    return (Class[]) list.toArray(aclass);
  }

  public void write(RequestMessage message, OutputStream outputstream) throws IOException {
    NamedRequest rawmessage = (NamedRequest) message;
    LongIo.write(rawmessage.getId(), outputstream);
    BytesIo.write(rawmessage.getKeyBytes(), outputstream);
    BooleanValue.write(rawmessage.getFlag(), outputstream);
    RequestCodec messagecodec = (RequestCodec) handlersByKey.get(rawmessage.getKey());
    if(messagecodec == null) {
      throw new IOException(strings[1]);
    }
    else {
      messagecodec.write(message, outputstream);
      return;
    }
  }

  public RequestMessage read(Session connection, InputStream inputstream) throws IOException {
    long l_0 = LongIo.read(inputstream);
    byte abyte[] = BytesIo.read(inputstream);
    boolean flag = BooleanValue.read(inputstream);
    RequestCodec messagecodec = (RequestCodec) handlersByKey.get(StringTools.decode(abyte, strings[0]));
    if(messagecodec != null) {
      return messagecodec.read(connection, l_0, flag, inputstream);
    }
    else {
      byte abyte1[] = new byte[inputstream.available()];
      IOTools.read(abyte1, inputstream);
      return new FlaggedBytesEvent(connection, l_0, abyte, flag, abyte1);
    }
  }

  private static final String[] strings;
  static {
    strings = new String[] {
      xorDecode(toKeyChars("")),
      xorDecode(toKeyChars("")),
    };
  }

  private static char[] toKeyChars( String s ) {
    char[] chars = s.toCharArray();
    if( chars.length < 2 ) {
      chars[0] ^= 0x78;
    }
    return chars;
  }

  // Reverses the XOR obfuscation of a string constant.
  private static String xorDecode( char[] chars ) {
    char[] xchars = chars;
    for( int i = 0, n = chars.length; i < n; i++ ) {
      int mask;
      switch( i % 5 ) {
        case 0: mask = 0x1c; break;
        case 1: mask = 0x3e; break;
        case 2: mask = 0x20; break;
        case 3: mask = 0x72; break;
        default: mask = 0x78; break;
      }
      xchars[i] ^= mask;
    }
    return new String( xchars ).intern();
  }

}
