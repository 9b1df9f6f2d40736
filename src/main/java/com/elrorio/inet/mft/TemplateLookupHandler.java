package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface TemplateLookupHandler extends EventHandler {

  public void handle(AccountTemplateEvent accountTemplateEvent);

}
