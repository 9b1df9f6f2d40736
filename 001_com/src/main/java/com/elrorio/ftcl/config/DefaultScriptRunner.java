package com.elrorio.ftcl.config;

import com.elrorio.filetransfer.ComponentFileTransferFactory;
import com.elrorio.filetransfer.FileTransferFactory;
import com.elrorio.ftcl.config.script.ScriptCommand;
import com.elrorio.ftcl.config.script.ScriptContext;
import com.elrorio.ftcl.config.script.ScriptParser;
import com.elrorio.ftcl.config.script.ScriptSyntaxException;
import com.elrorio.util.Guard;
import com.elrorio.util.keys.ConsoleIO;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class DefaultScriptRunner implements ScriptRunner
{

    private final FileTransferFactory transferFactory;
    private final ConsoleIO resourcePool;

    public static ScriptRunner createDefault()
    {
        return (new DefaultScriptRunner(ComponentFileTransferFactory.defaultFactory(), ConsoleIO.getInstance()));
    }

    public DefaultScriptRunner(FileTransferFactory transferFactory, ConsoleIO resourcePool)
    {
        Guard.notNull(transferFactory);
        this.transferFactory = transferFactory;
        Guard.notNull(resourcePool);
        this.resourcePool = resourcePool;
    }

    @Override
    public void execute(InputStream script, AdvancedTransferParameters params, ScriptContext scriptContext)
        throws ScriptFailureException
    {
        String s = AdvancedTransferParameters.getContext();
        SessionCommandHandler sessionCommandHandler = new SessionCommandHandler(params, transferFactory, scriptContext, resourcePool);
        try
        {
            try
            {
                ScriptParser parser = new ScriptParser(script, StandardCharsets.UTF_8.name());
                parser.setContext(scriptContext);
                for(Iterator iterator = parser.parseCommands().iterator(); iterator.hasNext();)
                {
                    ScriptCommand cmd = (ScriptCommand)iterator.next();
                    try
                    {
                        sessionCommandHandler.execute(cmd);
                        if(s != null)
                            return;
                    }
                    catch(ScriptSyntaxException ex)
                    {
                        throw asScriptException(ex);
                    }
                    if(s != null)
                        break;
                }

            }
            catch(ScriptSyntaxException ex)
            {
                throw new ScriptParseException(ex.getMessage());
            }
            catch(Exception ex)
            {
                throw new ScriptFailureException(ex);
            }
        }
        catch(Throwable ex)
        {
            sessionCommandHandler.close();
            throw ex;
        }
        sessionCommandHandler.close();
    }

    private static ScriptSyntaxException asScriptException(ScriptSyntaxException scriptSyntaxException)
    {
        return scriptSyntaxException;
    }
}
