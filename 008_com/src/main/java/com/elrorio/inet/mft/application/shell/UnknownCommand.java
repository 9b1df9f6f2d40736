package com.elrorio.inet.mft.application.shell;

import com.elrorio.util.Assert;

public class UnknownCommand implements Command<CommandVisitor> {

    //--------------------------------------------------------------------------
    // FIELDS
    //--------------------------------------------------------------------------

    private final String commandLine;

    //--------------------------------------------------------------------------
    // CONSTRUCTORS
    //--------------------------------------------------------------------------

    public UnknownCommand(String commandLine) {
        Assert.isValidString(commandLine);
        this.commandLine = commandLine;
    }

    //--------------------------------------------------------------------------
    // METHODS
    //--------------------------------------------------------------------------

    public String getCommandLine() {
        return commandLine;
    }

    public void accept(CommandVisitor visitor, CommandReader commandReader) {
        visitor.visit(this, commandReader);
    }
}
