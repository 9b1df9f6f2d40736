package com.elrorio.inet.terminal;

import com.elrorio.inet.terminal.commands.AMCommand;
import com.elrorio.inet.terminal.commands.ANSICommand;
import com.elrorio.inet.terminal.commands.CUBCommand;
import com.elrorio.inet.terminal.commands.CUDCommand;
import com.elrorio.inet.terminal.commands.CUFCommand;
import com.elrorio.inet.terminal.commands.CUHCommand;
import com.elrorio.inet.terminal.commands.CUUCommand;
import com.elrorio.inet.terminal.commands.DECIDCommand;
import com.elrorio.inet.terminal.commands.EELCommand;
import com.elrorio.inet.terminal.commands.EESCommand;
import com.elrorio.inet.terminal.commands.GMCommand;
import com.elrorio.inet.terminal.commands.RICommand;

/**
 * Provides the command mappings for a VT52 <tt>Terminal</tt>.
 *
 * @see Terminal
 * @see CommandSet
 *
 */
public class VT52Set extends CommandSet {

    private final static String nameKey = "";
    private final static VT52Set instance = new VT52Set();


    /**
     * Gets the singleton instance of the {@code VT52Set}.
     *
     * @return the <tt>VT52Set</tt>
     */
    public static VT52Set getInstance() {
        return instance;
    }


    private VT52Set() {
        super(decrypt(nameKey));
        addCommand(decrypt(""), CUUCommand.getInstance());
        addCommand(decrypt(""), CUDCommand.getInstance());
        addCommand(decrypt(""), CUFCommand.getInstance());
        addCommand(decrypt(""), CUBCommand.getInstance());
        addCommand(decrypt(""), DECIDCommand.getInstance());
        addCommand(decrypt(""), GMCommand.getInstance());
        addCommand(decrypt(""), AMCommand.getInstance());
        addCommand(decrypt(""), CUHCommand.getInstance());
        addCommand(decrypt(""), RICommand.getInstance());
        addCommand(decrypt(""), EESCommand.getInstance());
        addCommand(decrypt(""), EELCommand.getInstance());
        addCommand(decrypt(""), ANSICommand.getInstance());
    }

private static String decrypt(String s) {
		char[] work = s.toCharArray();
		int i = 0;
		for (int n = work.length; i < n; i++) {
			switch (i % 5) {
			case 0:
				work[i] = (char) (work[i] ^ 'n');
				break;
			case 1:
				work[i] = (char) (work[i] ^ '\"');
				break;
			case 2:
				work[i] = (char) (work[i] ^ '$');
				break;
			case 3:
				work[i] = (char) (work[i] ^ '+');
				break;
			default:
				work[i] = (char) (work[i] ^ 'O');
				break;
			}
		}
		return new String(work);
	}
}
