package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.messages.OriginalMessage;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.util.Date;

/**
 * Indicates that a message has been delivered, but its processing failed.
 */
public class DeliveryFailureException
  extends  IOException
{
  /** the original message */
  public final OriginalMessage  message;
  
  /** the source of the exception */
  public final String source;
  
  /** the timestamp */
  public final  Date timestamp;
  
  /** the original message identifier */
  public final String messageId;

  /** the Content-Type header field */
  public final String contentType;

  /** the disposition header field */
  public final String disposition;

  /** the error reason */
  public final String reason;
  
  private static final long serialVersionUID = 5497089860214810538L;
  

  /**
   * Creates a new instance with the given elements.
   * 
   * @param cause       the causing exception
   * @param source      the error source
   * @param date        the submission date
   * @param id          the original message id
   * @param type        the Content-Type header field
   * @param disposition the Disposition header field
   * @param error       the reason for the error
   * @param original    the original message
   */
  public DeliveryFailureException(final Throwable cause,
                                 final String source,
                                 final Date date,
                                 final String id,
                                 final String type,
                                 final String disposition,
                                 final String error,
                                 final OriginalMessage original)
  {
    super(cause);

    Parameters.assertNotNull(source);
    this.source = source;

    Parameters.assertNotNull(date);
    timestamp = date;
    
    Parameters.assertNotNull(id);
    messageId = id;

    Parameters.assertNotNull(type);
    contentType = type;

    this.disposition = disposition;
    reason = error;
    
    Parameters.assertNotNull(original);
    message = original;
  }
}
