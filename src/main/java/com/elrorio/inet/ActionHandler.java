package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Handler for ResultEvent3 events.
 */
public interface ActionHandler extends EventHandler {

   public void handle(ResultEvent3 replyEvent);
}
