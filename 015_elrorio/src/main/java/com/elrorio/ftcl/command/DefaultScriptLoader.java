package com.elrorio.ftcl.command;

import com.elrorio.filetransfer.ComponentFileTransferFactory;
import com.elrorio.filetransfer.FileTransferFactory;
import com.elrorio.ftcl.ast.Node;
import com.elrorio.ftcl.ast.ScriptContext;
import com.elrorio.ftcl.command.ast.ScriptParseException;
import com.elrorio.ftcl.ast.ScriptParser;
import com.elrorio.util.Preconditions;
import com.elrorio.util.prompt.ConsolePrompt;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class DefaultScriptLoader implements ScriptLoader {

	private final FileTransferFactory transferFactory;
	private final ConsolePrompt scheduler;

	public static ScriptLoader createDefault() {
		return new DefaultScriptLoader(ComponentFileTransferFactory.defaultFactory(), ConsolePrompt.getInstance());
	}
	
	public DefaultScriptLoader(FileTransferFactory transferFactory, ConsolePrompt scheduler) {
		Preconditions.checkNotNull(transferFactory);
		this.transferFactory = transferFactory;
		Preconditions.checkNotNull(scheduler);
		this.scheduler = scheduler;
	}
	
	@Override
	public void load(InputStream inputStream, ExtendedTransferParameters parameters, ScriptContext scriptContext) throws ScriptException {
		boolean flag = ExtendedTransferParameters.flag;
		CommandHandler commandHandler = new CommandHandler(parameters, transferFactory, scriptContext, scheduler);
		try {
			try  {
				ScriptParser scriptParser = new ScriptParser(inputStream, StandardCharsets.UTF_8.name());
				scriptParser.setContext(scriptContext);

				for (Node node : scriptParser.parse()){
					commandHandler.execute(node);
					// returns early without closing the handler
					if (flag)
						return;
				}
			} catch (ScriptParseException e) {
				throw new ScriptSyntaxException(e.getMessage());
			} catch (Exception e) {
				throw new ScriptException(e);
			}
		} catch (Throwable t) {
			commandHandler.close();
			throw t;
		}
		commandHandler.close();
	}
}
