package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class NamedCommand extends Command {
    private final String commandName;

    public NamedCommand(ConnectionContext connectionContext, String commandName) {
        super(connectionContext);
        Assert.notNull(commandName);
        this.commandName = commandName;
    }

    public String getCommandName() {
        return commandName;
    }

    @Override
    public String getName() {
        return commandName;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler commandVisitor) {
        ((NamedCommandVisitor)commandVisitor).visit(this);
    }
}
