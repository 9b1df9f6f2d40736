package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Event handler invoked with a {@link ValidatedStringCommand}.
 */
public interface NotifyHandler extends EventHandler
{

    /**
     * Invoked with the given command.
     *
     * @param e the command
     */
    void handle(ValidatedStringCommand e);

}
