package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.messages.OriginalMessage;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.util.Date;

/**
 * Indicates that a message cannot be delivered.
 */
public class DeliveryException
  extends  IOException
{
  /** the submission timestamp */
  public final  Date timestamp;
  
  /** the original message identifier */
  public final String messageId;

  /** the Content-Type field */
  public final String contentType;

  /** the Disposition field */
  public final String disposition;

  /** the reason for the error */
  public final String reason;
  
  /** the original message */
  public final OriginalMessage message;

  /** additional error details */
  public final String details;

  /** the error source */
  public final String source;

  private static final long serialVersionUID = -4423958079917277668L;
  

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
   * @param details     additional error details
   */
  public DeliveryException(final Throwable cause,
                                 final String source,
                                 final Date date,
                                 final String id,
                                 final String type,
                                 final String disposition,
                                 final String error,
                                 final OriginalMessage original,
                                 final String details)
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

    this.details = details;
  }

}
