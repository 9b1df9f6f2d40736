package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * <p>
 * This command causes the remote FTP server to change its current directory
 * path to the given path.
 */
public final class ChangeDirectoryCommand extends FtpCommand {

	/**
	 * The remote path to change directory to.
	 */
	private final String path;

	/**
	 * Constructs a new ChangeDirectoryCommand.
	 */
	public ChangeDirectoryCommand(FtpSession client, String path) {
		super(client);
		Assert.notNull(path);
		this.path = path;
	}

	/**
	 * Returns the path this command will cause the remote server to change
	 * directory to when executed.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Returns the command name.
	 */
	@Override
	public String getName() {
		return strings[1];
	}

	/**
	 * Returns the parameters string with the path.
	 */
	@Override
	public String getParametersString() {
		return strings[0] + path;
	}

	@Override
	protected void accept(EventHandler handler) {
		((ChangeDirectoryHandler) handler).onChangeDirectory(this);
	}

	private static final String[] strings = {
			decode(prepare("")),
			decode(prepare("")) };

	private static char[] prepare(String s) {
		char[] ca = s.toCharArray();
		if (ca.length < 2) {
			ca[0] = (char) (ca[0] ^ 41);
		}
		return ca;
	}

	private static String decode(char[] ca) {
		for (int i = 0, z = ca.length; i < z; i++) {
			switch (i % 5) {
			case 0: {
				ca[i] = (char) (ca[i] ^ 94);
				break;
			}
			case 1: {
				ca[i] = (char) (ca[i] ^ 92);
				break;
			}
			case 2: {
				ca[i] = (char) (ca[i] ^ 66);
				break;
			}
			case 3: {
				ca[i] = (char) (ca[i] ^ 62);
				break;
			}
			default: {
				ca[i] = (char) (ca[i] ^ 41);
				break;
			}
			}
		}
		return new String(ca).intern();
	}
}
