package com.elrorio.ftp.script;

import com.elrorio.filetransfer.ComponentFileTransferFactory;
import com.elrorio.filetransfer.FileTransferFactory;
import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;

import java.io.InputStream;
import java.util.Iterator;

public class ScriptRunner implements ScriptEngine {

    private static final String charsetName = decode("".toCharArray());

    private final FileTransferFactory transferFactory;
    private final Console console;

    public static ScriptEngine createDefault() {
        return new ScriptRunner(ComponentFileTransferFactory.defaultFactory(), Console.systemConsole());
    }

    public ScriptRunner(FileTransferFactory transferFactory, Console console) {
        Preconditions.checkNotNull(transferFactory);
        this.transferFactory = transferFactory;
        Preconditions.checkNotNull(console);
        this.console = console;
    }

    @Override
    public void execute(InputStream scriptStream, SessionConfig sessionConfig, EvalContext evaluationContext) throws ScriptExecutionException {
        ScriptCommandExecutor executor = new ScriptCommandExecutor(sessionConfig, transferFactory, evaluationContext, console);
        try {
            DialogStateManager statements = new DialogStateManager(scriptStream, charsetName);
            statements.setContext(evaluationContext);

            Iterator i = statements.getStatements().iterator();
            while (i.hasNext()) {
                Node2 node = (Node2) i.next();
                executor.execute(node);
            }
        } catch (ParserException e) {
            throw new ScriptParseException(e.getMessage());
        } catch (Exception e) {
            throw new ScriptExecutionException(e);
        } finally {
            executor.close();
        }
    }

	// Restores an obfuscated string constant.
	private static String decode(char[] charArray) {
		char[] s;
		int lastNode;
		int count;
		char c;
		for (s = charArray, lastNode = charArray.length, count = 0; count < lastNode;) {
			c = s[count];
			switch (count % 5) {
			case 0:
				c ^= 0x20;
				break;
			case 1:
				c ^= 0x7e;
				break;
			case 2:
				c ^= 0x8;
				break;
			case 3:
				c ^= 0xd;
				break;
			default:
				c ^= 0x2c;
				break;
			}
			s[count] = c;
			count++;
		}
		return new String(s).intern();
	}

}
