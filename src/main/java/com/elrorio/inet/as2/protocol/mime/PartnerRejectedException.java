package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.messages.DigestHeader;

/**
 * Thrown when the partner has rejected the message.
 */
public class PartnerRejectedException extends As2Exception {
  
  /** the message receipt */
  public final DigestHeader message;
  
  /**
   * Creates a new instance with the given receipt.
   * 
   * @param msg the message receipt
   */
  public PartnerRejectedException(DigestHeader msg) {
    message = 
      msg;
  }
}
