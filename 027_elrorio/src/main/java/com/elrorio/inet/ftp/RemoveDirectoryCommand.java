package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * <p>
 * This command causes the remote directory (folder) at the given path to be
 * deleted.
 */
public final class RemoveDirectoryCommand extends FtpCommand {

	/**
	 * The path of the remote directory to be removed.
	 */
	private final String path;

	/**
	 * Constructs a new RemoveDirectoryCommand.
	 */
	public RemoveDirectoryCommand(FtpSession client, String path) {
		super(client);
		Assert.isValidString(path);
		this.path = path;
	}

	/**
	 * Returns the path this command will cause to be removed.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Returns the command name (strings[1]).
	 */
	@Override
	public String getName() {
		return strings[1];
	}

	/**
	 * Returns the path.
	 */
	@Override
	public String getParametersString() {
		return strings[0] + path;
	}

	/**
	 * Accepts a <code>CommandSink</code> and calls its
	 * <code>onRemoveDirectory(RemoveDirectoryCommand)</code> method.
	 */
	@Override
	protected void accept(EventHandler handler) {
		((CommandSink) handler).onRemoveDirectory(this);
	}

	/**
	 * Parameter prefix and command name.
	 */
	private static final String[] strings = {
			decode(prepare("")),
			decode(prepare("")) };

	private static char[] prepare(String s) {
		char[] ca = s.toCharArray();
		if (ca.length < 2) {
			ca[0] = (char) (ca[0] ^ 31);
		}
		return ca;
	}

	private static String decode(char[] ca) {
		for (int i = 0, z = ca.length; i < z; i++) {
			switch (i % 5) {
			case 0: {
				ca[i] = (char) (ca[i] ^ 75);
				break;
			}
			case 1: {
				ca[i] = (char) (ca[i] ^ 106);
				break;
			}
			case 2: {
				ca[i] = (char) (ca[i] ^ 119);
				break;
			}
			case 3: {
				ca[i] = (char) (ca[i] ^ 99);
				break;
			}
			default: {
				ca[i] = (char) (ca[i] ^ 31);
				break;
			}
			}
		}
		return new String(ca).intern();
	}
}
