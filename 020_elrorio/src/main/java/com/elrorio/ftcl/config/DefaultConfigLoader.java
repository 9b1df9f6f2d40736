package com.elrorio.ftcl.config;

import com.elrorio.filetransfer.ComponentFileTransferFactory;
import com.elrorio.filetransfer.FileTransferFactory;
import com.elrorio.ftcl.command2.Command;
import com.elrorio.ftcl.command2.CommandException;
import com.elrorio.ftcl.command2.EvalContext;
import com.elrorio.ftcl.command2.ScriptReader;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.console.Console;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class DefaultConfigLoader implements ConfigLoader {

	private final FileTransferFactory factory;
	private final Console registry;
	
	public DefaultConfigLoader(FileTransferFactory factory, Console registry) {
		FtpEventListener.checkNotNull(factory);
		this.factory = factory;
		FtpEventListener.checkNotNull(registry);
		this.registry = registry;
	}
	
	@Override
	public void load(InputStream in, TransferSettings settings,
			EvalContext context) throws ConfigException {
		FtpEventListener[] guards = TransferSettings.getGuards();
		FtclCommandExecutor commandExecutor = new FtclCommandExecutor(settings,
				factory, context, registry);
		try {
			ScriptReader reader = new ScriptReader(in, StandardCharsets.UTF_8.name());
			reader.setContext(context);
			for (Iterator iterator = reader.readCommands().iterator(); iterator.hasNext();) {
				Command command = (Command) iterator.next();
				try {
					commandExecutor.accept(command);
					if (guards == null)
						return;
				} catch (CommandException e) {
					throw asScriptException(e);
				}
			}
		} catch (CommandException e) {
			throw new ConfigSyntaxException(e.getMessage());
		} catch (Exception e) {
			throw new ConfigException(e);
		}
		finally {
			commandExecutor.shutdown();
		}
	}

	private static CommandException asScriptException(CommandException exception) {
		return exception;
	}

	public static ConfigLoader createDefault() {
		return new DefaultConfigLoader(ComponentFileTransferFactory.defaultFactory(), 
				Console.getInstance());
	}
}
