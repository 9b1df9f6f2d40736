package com.elrorio.ftcl.handler;

import com.elrorio.filetransfer.ComponentFileTransferFactory;
import com.elrorio.filetransfer.FileTransferFactory;
import com.elrorio.ftcl.parse.Command2;
import com.elrorio.ftcl.parse.ParseException2;
import com.elrorio.ftcl.parse.ParserTables;
import com.elrorio.ftcl.parse.ScriptParser;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class DefaultScriptExecutor implements ScriptExecutor {

    private final FileTransferFactory factory;
    private final Console console;

    public static ScriptExecutor create() {
        return new DefaultScriptExecutor(ComponentFileTransferFactory.defaultFactory(), Console.systemConsole());
    }

    public DefaultScriptExecutor(FileTransferFactory factory, Console console) {
        Parameters.assertNotNull(factory);
        this.factory = factory;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    public void run(InputStream scriptStream, FileTransferScriptParameters parameters, Command2 command) throws ScriptException {
        int currentState = FileTransferScriptParameters.getState();
        CommandHandler handler = new CommandHandler(parameters, factory, command, console);
        try {
            ScriptParser parser = new ScriptParser(scriptStream, StandardCharsets.UTF_8.name());
            parser.setCommand(command);
            for (ParserTables fields : parser.parse()) {
                handler.execute(fields);
                // a cleared state flag stops after the first command
                if (currentState == 0) {
                    return;
                }
            }
        } catch (ParseException2 ex) {
            throw new ScriptFailureException(ex.getMessage());
        } catch (Exception ex) {
            throw new ScriptException(ex);
        } finally {
            handler.close();
        }
    }
}
