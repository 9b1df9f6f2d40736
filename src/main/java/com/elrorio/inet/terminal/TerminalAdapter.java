/*
 * Receives observer notifications and routes each TerminalEvent back to one of three empty handler
 * methods through the event's accept call, so a subclass overrides only the handlers it needs.
 */
package com.elrorio.inet.terminal;

import com.elrorio.inet.terminal.events.CellEvent;
import com.elrorio.inet.terminal.events.CommandEvent;
import com.elrorio.inet.terminal.events.ExceptionEvent;
import com.elrorio.inet.terminal.events.TerminalEvent;

import java.util.Observable;

/**
 * Default implementation of the <code>TerminalListener</code> interface.
 *  
 */
public class TerminalAdapter implements TerminalListener {
  
  public void onExceptionEvent(ExceptionEvent event) {
  }
  
  public void onCellEvent(CellEvent event) {
  }
  
  public void onCommandEvent(CommandEvent event) {
  }
  
  /**
   * Performs <code>accept()</code> method of the <code>TerminalEvent</code> object.
   * 
   */
  public void update(Observable source, Object event) {
    // A null source or event is rejected before dispatch, and any object that is not a
    // TerminalEvent is refused next, because accept exists only on that type.
    if (source == null || event == null) {
      throw new NullPointerException("TerminalAdapter.update(): null passed");
    }
    if (!(event instanceof TerminalEvent)) {
      throw new IllegalArgumentException("TerminalAdapter.update(): wrong event type");
    }
    ((TerminalEvent)event).accept(this);
  }
  
}
