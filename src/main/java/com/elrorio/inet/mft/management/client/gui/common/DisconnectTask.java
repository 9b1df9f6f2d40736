/*
 * Task that ends the manager connection by looking up the current session, sending it a quit
 * message and closing it. The session is closed even when sending fails, and a HandleException
 * from the lookup or the send is ignored.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.client.common.GetManagerSessionRequest;
import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.LongTask;
import com.elrorio.util.gui.tools.StringResource;

public final class DisconnectTask extends LongTask
{
  private static final String TITLE = "title.applying";

  private final EventContext context;

  public DisconnectTask(EventContext context)
  {
    // true is passed as the second LongTask argument, the same position the ManagerRequestTask
    // constructors fill with the cancellable flag.
    super(new StringResource(context, TITLE).toString(), true);
    this.context = context;
  }

  public void perform()
  {
    start();
  }

  protected void execute()
  {
    try
    {
      Session session = new GetManagerSessionRequest(context).fire().getSession();
      try
      {
        QuitMsg.createOutgoing(session).send();
      }
      finally
      {
        session.close();
      }
    }
    catch (HandleException e)
    {
      // ignored
    }
  }
}
