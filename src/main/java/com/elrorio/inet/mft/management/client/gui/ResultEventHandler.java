package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ResultEventHandler extends EventHandler
{
   void onResult(AccountTemplatesEvent event);
}
