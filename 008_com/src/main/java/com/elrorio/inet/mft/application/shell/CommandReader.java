package com.elrorio.inet.mft.application.shell;

import com.elrorio.util.CollectionTools;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class CommandReader {

    //--------------------------------------------------------------------------
    // CONSTANTS
    //--------------------------------------------------------------------------

    private static final char SPACE = ' ';

    //--------------------------------------------------------------------------
    // FIELDS
    //--------------------------------------------------------------------------

    private final Map<String, CommandSet> commands;
    private final BufferedReader reader;

    //--------------------------------------------------------------------------
    // CONSTRUCTORS
    //--------------------------------------------------------------------------

    public CommandReader(CommandSet... invokers) {
        this.commands = buildCommandMap(invokers);
        this.reader = new BufferedReader(new InputStreamReader(System.in));
    }

    //--------------------------------------------------------------------------
    // METHODS
    //--------------------------------------------------------------------------

    public Command readCommand() throws IOException {
        String line = reader.readLine();
        if(line == null) {
            throw new EOFException();
        }

        int idx = line.indexOf(SPACE);
        String commandName = idx > 0 ? line.substring(0, idx) : line;
        String commandString = idx > 0 && idx < line.length() ? line.substring(idx + 1) : "";
        CommandSet commandSet = commands.get(commandName.toUpperCase());
        if(commandSet == null) {
            return new UnknownCommand(line);
        }

        try {
            return commandSet.createCommand(commandString);
        } catch(Exception ignored) {
            return new FailedCommand(line);
        }
    }

    private Map<String, CommandSet> buildCommandMap(CommandSet[] invokers) {
        Map<String, CommandSet> commands = CollectionTools.newMap();
        for(CommandSet invoker : invokers) {
            commands.put(invoker.getName(), invoker);
        }
        return commands;
    }

}
