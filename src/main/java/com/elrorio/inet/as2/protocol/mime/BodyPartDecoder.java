package com.elrorio.inet.as2.protocol.mime;

import javax.mail.internet.MimeBodyPart;

/**
 * Indicates how to decode a body part.
 */
public interface BodyPartDecoder
{
  DecodedPart decode(MimeBodyPart part, String echo)
    throws TransportException;
  
  DecodedPart decode(MimeBodyPart part, String hash, String receiptDigest)
    throws TransportException;
}
