package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.messages.DigestHeader;

import javax.mail.internet.MimeMultipart;

/**
 * Indicates how to parse a multipart AS2 inbound data.
 */
public interface MultipartParser
{
  /**
   * Parses the content of the given multipart AS2 inbound data.
   *
   * @param  multipart multipart inbound data
   * @return the parsed digest header
   * @throws As2Exception if the data cannot be parsed
   */
  DigestHeader parse(MimeMultipart multipart)
    throws As2Exception;
}
