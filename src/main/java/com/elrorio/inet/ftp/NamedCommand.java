package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Represents an unknown, or non essential command received.
 */
public final class NamedCommand extends Command {

    private final String name;

    /**
     * Creates a named command.
     *
     * @param context the connection context from which the command is received.
     * @param name the name of the command.
     */
    public NamedCommand(ConnectionContext context, String name) {
        super(context);
        Assert.notNull(name);
        this.name = name;
    }

    /**
     * Returns the name of the command.
     *
     * @return the name of the command.
     */
    public String getName2() {
        return name;
    }

    /**
     * Returns the name of the command.
     *
     * @return the name of the command.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns an empty string ("") to signal no parameters.
     *
     * @return an empty string ("") to signal no parameters.
     */
    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * Accepts a named command handler.  Invokes the handler's <code>handle</code> method.
     *
     * @param handler a named command handler.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((NamedCommandHandler) handler).handle(this);
    }
}
