/*
 * Callback contract for handlers that receive ContextEvent notifications.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ContextEventHandler extends EventHandler
{

  void handle(ContextEvent context);

}
