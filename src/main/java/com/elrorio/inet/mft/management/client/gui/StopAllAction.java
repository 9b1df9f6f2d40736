package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.common.DomainModel;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Stops all domains through the manager, then refreshes the domain model.
 */
final class StopAllAction
  extends ContextAction
{

  //// Constants

  /**
   * Identifier of stop All service manager action.
   */
  private static final String ID = "action.stop_all";

  /**
   * Stop all action mnemonic.
   */
  private static final String MNEMONIC = ID + "_mnemonic";

  //// Instance Variables

  /**
   * Domain model.
   */
  private final DomainModel frame;

  //// Constructors

  /**
   * Creates an instance.
   *
   * @param context event context.
   * @param frame   domain model.
   */
  public StopAllAction(EventContext context, DomainModel frame)
  {
    super(context, ID, MNEMONIC);

    // Ctrl+O.
    setAccelerator(KeyEvent.VK_O, InputEvent.CTRL_MASK);

    Assert.notNull(frame);

    this.frame = frame;
  }

  //// Instance Methods

  /**
   * {@inheritDoc}
   */
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      // The refresh runs only if perform() returns without throwing. Any failure is reported
      // through an ErrorEvent.
      new StopAllTask(context).perform();
      (new RefreshAllAction(context, frame)).actionPerformed(null);
    }
    catch(Throwable e)
    {
      (new ErrorEvent(context, e, true)).fire();
    }
  }
}
