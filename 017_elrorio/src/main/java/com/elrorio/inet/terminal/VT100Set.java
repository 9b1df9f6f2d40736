package com.elrorio.inet.terminal;

import com.elrorio.inet.terminal.commands.CUBCommand;
import com.elrorio.inet.terminal.commands.CUFCommand;
import com.elrorio.inet.terminal.commands.CUPCommand;
import com.elrorio.inet.terminal.commands.CUUCommand;
import com.elrorio.inet.terminal.commands.DACommand;
import com.elrorio.inet.terminal.commands.DECIDCommand;
import com.elrorio.inet.terminal.commands.DECSTBMCommand;
import com.elrorio.inet.terminal.commands.DECTSTCommand;
import com.elrorio.inet.terminal.commands.DSRCommand;
import com.elrorio.inet.terminal.commands.EDCommand;
import com.elrorio.inet.terminal.commands.ELCommand;
import com.elrorio.inet.terminal.commands.HTSCommand;
import com.elrorio.inet.terminal.commands.INDCommand;
import com.elrorio.inet.terminal.commands.NELCommand;
import com.elrorio.inet.terminal.commands.RICommand;
import com.elrorio.inet.terminal.commands.RMCommand;
import com.elrorio.inet.terminal.commands.SCSG00Command;
import com.elrorio.inet.terminal.commands.SCSG0BCommand;
import com.elrorio.inet.terminal.commands.SCSG10Command;
import com.elrorio.inet.terminal.commands.SCSG1BCommand;
import com.elrorio.inet.terminal.commands.SGRCommand;
import com.elrorio.inet.terminal.commands.SMCommand;
import com.elrorio.inet.terminal.commands.TBCCommand;

/**
 * Provides the command mappings for a VT100 <tt>Terminal</tt>.
 *
 * @see Terminal
 * @see CommandSet
 *
 */
public class VT100Set extends CommandSet {

    private final static String nameKey = "";
    private final static VT100Set instance = new VT100Set();


    /**
     * Gets the singleton instance of the {@code VT100Set}.
     *
     * @return the <tt>VT100Set</tt>
     */
    public static synchronized VT100Set getInstance() {
        return instance;
    }


    private VT100Set() {
        super(decrypt(nameKey));
        addCommand(decrypt(""), CUBCommand.getInstance());
        addCommand(decrypt(""), CUBCommand.getInstance());
        addCommand(decrypt(""), CUFCommand.getInstance());
        addCommand(decrypt(""), CUPCommand.getInstance());
        addCommand(decrypt(""), CUUCommand.getInstance());
        addCommand(decrypt(""), SGRCommand.getInstance());
        addCommand(decrypt(""), ELCommand.getInstance());
        addCommand(decrypt(""), EDCommand.getInstance());
        addCommand(decrypt(""), SCSG0BCommand.getInstance());
        addCommand(decrypt(""), SCSG1BCommand.getInstance());
        addCommand(decrypt(""), SCSG00Command.getInstance());
        addCommand(decrypt(""), SCSG10Command.getInstance());
        addCommand(decrypt(""), DACommand.getInstance());
        addCommand(decrypt(""), HTSCommand.getInstance());
        addCommand(decrypt(""), CUPCommand.getInstance());
        addCommand(decrypt(""), INDCommand.getInstance());
        addCommand(decrypt(""), NELCommand.getInstance());
        addCommand(decrypt(""), RICommand.getInstance());
        addCommand(decrypt(""), TBCCommand.getInstance());
        addCommand(decrypt(""), DSRCommand.getInstance());
        addCommand(decrypt(""), DECIDCommand.getInstance());
        addCommand(decrypt(""), DECTSTCommand.getInstance());
        addCommand(decrypt(""), SMCommand.getInstance());
        addCommand(decrypt(""), RMCommand.getInstance());
        addCommand(decrypt(""), DECSTBMCommand.getInstance());
    }

private static String decrypt(String s) {
		char[] work = s.toCharArray();
		int i = 0;
		for (int n = work.length; i < n; i++) {
			switch (i % 5) {
			case 0:
				work[i] = (char) (work[i] ^ ' ');
				break;
			case 1:
				work[i] = (char) (work[i] ^ '\'');
				break;
			case 2:
				work[i] = (char) (work[i] ^ 127);
				break;
			case 3:
				work[i] = (char) (work[i] ^ '"');
				break;
			default:
				work[i] = (char) (work[i] ^ 'E');
				break;
			}
		}
		return new String(work);
	}
}
