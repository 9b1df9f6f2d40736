package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class VerbCommand extends Command {

    private final String verb;

    public VerbCommand(ConnectionContext connection, String verb) {
        super(connection);
        Assert.notNull(verb);
        this.verb = verb;
    }

    public String getArgument() {
        return verb;
    }

    @Override
    public String getName() {
        return verb;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        VerbCommandHandler handler = (VerbCommandHandler) eventHandler;
        handler.handle(this);
    }

}
