package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;
import com.elrorio.inet.terminal.VT100Set;

/**
* ANSICommand is an implementation of a ControlCommand that provides the
* ability to set the Terminal object's command set to a VT100 command
* set.  This corresponds to the ANSI command.  It is a singleton
* class.  To get the singleton instance, you should call the static
* getInstance() method.
*
*@see com.elrorio.inet.terminal.Terminal
*/
public class ANSICommand implements ControlCommand
{
    /**
     * Canonical form of command.
     */
    public static final String CANONICAL_FORM = "\033<";

    /**
     * The one and only instance of this class.
     */
    private static final ANSICommand instance = new ANSICommand();

    /**
     * Get singleton.
     *
     * @return the one and only instance of this class.
     */
    public static ANSICommand getInstance()
    {
        return instance;
    }

    /**
     * The class holds no state, so the single instance can be shared by all terminals.
     */
    private ANSICommand()
    {}

    /**
     * Execute command on terminal.
     *
     *@param params an array of integer parameters (if applicable)
     *@param terminal the Terminal object on which to execute the command
     */
    public void execute(int [] params, Terminal terminal)
    {
        // This swaps the whole command set, not one mode. Afterwards input is matched against
        // VT100Set, where ESC D means IND rather than cursor-left. params is ignored.
        terminal.setCommandSet(VT100Set.getInstance());
    }

    /**
     * Write command to terminal.
     *
     *@param params array of parameters (if applicable)
     *@param terminal the target Terminal object.
     */
    public void send(int [] params, Terminal terminal)
    {
        // params is ignored; the output is always ESC <.
        terminal.send(CANONICAL_FORM);
    }
}
