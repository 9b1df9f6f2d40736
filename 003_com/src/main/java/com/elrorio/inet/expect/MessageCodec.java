package com.elrorio.inet.expect;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageCodec
{

  public MessageCodec( MessageSerializer serializers[] )
  {
    Assert.notNull( serializers );
    encodersById = new HashMap();
    encodersByClass = new HashMap();
    for( int i = 0; i < serializers.length; i++ )
    {
      MessageSerializer encoder = serializers[i];
      encodersById.put( new Integer( encoder.getProtocolId() ), encoder );
      encodersByClass.put( encoder.getMessageClass(), encoder );
    }

  }

  public MessageSerializer[] getRegisteredTypes()
  {
    Collection values = encodersById.values();
    return (MessageSerializer[])(MessageSerializer[])values.toArray(new MessageSerializer[values.size()]);
  }

  public byte[] encode( ServiceEventHandler messages[] )
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    try
    {
      for( int i = 0; i < messages.length; i++ )
      {
        ServiceEventHandler message = messages[i];
        MessageSerializer encoder = (MessageSerializer)encodersByClass.get(message.getClass());
        Assert.isTrue( encoder != null, notRegisteredMessage );
        encoder.writeMessage( message, stream );
      }

      stream.write( MARKER_ID );
      return stream.toByteArray();
    }
    catch( Exception e )
    {
      throw new RuntimeException( e.getMessage() );
    }
  }

  public ServiceEventHandler[] decode( byte data[] )
  {
    ByteArrayInputStream stream = new ByteArrayInputStream( data );
    List messages = new ArrayList();
    try
    {
      int typeId;
      while( ( typeId = stream.read() ) != -1 && typeId != MARKER_ID ) 
      {
        MessageSerializer codec = (MessageSerializer)encodersById.get(new Integer(typeId));
        Assert.isTrue( codec != null, notRegisteredMessage );
        messages.add( codec.readMessage( stream ) );
      }
      return (ServiceEventHandler[])(ServiceEventHandler[])messages.toArray(new ServiceEventHandler[messages.size()]);
    }
    catch( Exception e )
    {
      throw new IllegalArgumentException( e.getMessage() );
    }
  }


  private static final int MARKER_ID = 0;
  private Map encodersById;
  private Map encodersByClass;

  private static final String notRegisteredMessage;
  static {
    String tmp[] = new String[1];

    tmp[0] = decodeString(prepareKey(""));

    notRegisteredMessage = tmp[0];
  }
  
  private static char[] prepareKey(String key) {
    char[] keyArr = key.toCharArray();
    if (keyArr.length < 2) keyArr[0] = (char) (keyArr[0] ^ 0x26);
    return keyArr;
  }

  private static String decodeString(char[] str) {
    for (int i = 0, len = str.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          str[i] = (char)(str[i] ^ 0x2b);
          break;
        case 1:
          str[i] = (char)(str[i] ^ 0x32);
          break;
        case 2:
          str[i] = (char)(str[i] ^ 0x57);
          break;
        case 3:
          str[i] = (char)(str[i] ^ 0x25);
          break;
        default:
          str[i] = (char)(str[i] ^ 0x26);
          break;
      }
    }
    return new String(str).intern();
  }
}
