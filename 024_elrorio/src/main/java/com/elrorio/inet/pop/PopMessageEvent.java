package com.elrorio.inet.pop;

import com.elrorio.inet.MimeMessage;

/**
 *
 * Pop Message Event.
 */
public class PopMessageEvent extends java.util.EventObject {

  /**
   * The Message instance.
   */
  private MimeMessage message;
  
  /** 
   * Constructs a PopMessageEvent
   * 
   * @param source object posting this event
   * @param message the Message instance
   */
  public PopMessageEvent(Object source,MimeMessage message) {
    super(source);
    this.message = message;

  }
  /**
   * Returns the MimeMessage instance.
   * 
   * @return the MimeMessage instance.
   */
  public MimeMessage getMessage() {
    return message;
  }
}
