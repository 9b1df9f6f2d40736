package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.messages.OriginalMessage;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.util.Date;

/**
 * Indicates that a message cannot be processed or is otherwise unsupported.
 */
public class ProcessingException
  extends  IOException
{
  /** the original message */
  public final OriginalMessage message;
  
  /** the submission date */
  public final  Date timestamp;
  
  /** the original message id */
  public final String messageId;

  /** the Content-Type header field */
  public final String contentType;

  /** the Disposition header field */
  public final String disposition;

  /** the error reason */
  public final String reason;
  
  /** the error source */
  public final String source;

  /** additional error details */
  public final String details;

  /**
   * Creates a new instance with the given elements.
   *
   * @param errorDescription the exception message
   * @param cause            the causing exception
   * @param source           the error source
   * @param date             the submission date
   * @param messageId        the original message id
   * @param type             the Content-Type header field
   * @param disposition      the Disposition header field
   * @param error            the reason for the error
   * @param original         the original message
   * @param details          additional error details
   */
  public ProcessingException(final String errorDescription,
                                 final Throwable cause,
                                 final String source,
                                 final Date date,
                                 final String messageId,
                                 final String type,
                                 final String disposition,
                                 final String error,
                                 final OriginalMessage original,
                                 final String details) {
    super(errorDescription,
          cause);

    Parameters.assertNotNull(source);
    this.source = source;

    Parameters.assertNotNull(date);
    timestamp = date;
    
    Parameters.assertNotNull(messageId);
    this.messageId = messageId;

    Parameters.assertNotNull(type);
    contentType = type;

    this.disposition = disposition;

    reason = error;
    message = original;

    this.details = details;
  }
}
