package com.elrorio.ftcl.config;

import com.elrorio.filetransfer.ComponentFileTransferFactory;
import com.elrorio.filetransfer.FileTransferFactory;
import com.elrorio.ftcl.parse.ParseException2;
import com.elrorio.ftcl.parse.ResourceStrings;
import com.elrorio.ftcl.parse.ScriptContext;
import com.elrorio.ftcl.parse.ScriptStream;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class DefaultRunner implements Runner {

    private final FileTransferFactory factory;
    private final Console console;

    public static Runner createDefault() {
        return new DefaultRunner(ComponentFileTransferFactory.defaultFactory(), Console.systemConsole());
    }

    public DefaultRunner(FileTransferFactory factory, Console console) {
        Parameters.assertNotNull(factory);
        this.factory = factory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    public void execute(InputStream in, FileTransferConfig config, ScriptContext context) throws RunnerException {
            boolean debugLogging = FileTransferConfig.isDebugEnabled();
            ScriptExecutor executor = new ScriptExecutor(config, factory, context, console);

            try {
                ScriptStream scriptStream = new ScriptStream(in, StandardCharsets.UTF_8.name());
                scriptStream.setContext(context);
                Iterator iterator = scriptStream.getStatements().iterator();

                do {
                    if (!iterator.hasNext())
                        break;

                    ResourceStrings statement = (ResourceStrings) iterator.next();
                    try {
                        executor.execute(statement);
                        if(debugLogging)
                            break;
                    } catch(ParseException2 ex) {
                        throw wrapError(ex);
                    }
                } while (!debugLogging);
            } catch(ParseException2 ex) {
                throw new ScriptException(ex.getMessage());
            } catch (Exception ex) {
                throw new RunnerException(ex);
            } finally {
                executor.cleanup();
            }
    }

    private static ParseException2 wrapError(ParseException2 pError) {
        return pError;
    }
}
