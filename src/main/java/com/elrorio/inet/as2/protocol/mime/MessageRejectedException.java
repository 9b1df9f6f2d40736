package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.messages.DigestHeader;

public class MessageRejectedException extends As2Exception {
  
  public final DigestHeader message;
  
  public MessageRejectedException(DigestHeader msg) {
    message = 
       msg;
  }
}
