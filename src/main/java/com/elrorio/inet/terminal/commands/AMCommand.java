package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;
import com.elrorio.inet.terminal.USAscii;

/**
* AMCommand is an implementation of a ControlCommand that provides the
* ability to set the Terminal object's character set to a USAscii character
* set.  This corresponds to the ASCII mode command.  It is a singleton
* class.  To get the singleton instance, you should call the static
* getInstance() method.
*
*@see com.elrorio.inet.terminal.Terminal
*/
public class AMCommand implements ControlCommand
{
    /**
     * Canonical form
     */
    public static final String CANONICAL_FORM = "\033G";

    /**
     * The one and only instance of this class.
     */
    private static final AMCommand instance = new AMCommand();

    /**
     * Get singleton.
     *
     * @return the one and only instance of this class.
     */
    public static AMCommand getInstance()
    {
        return instance;
    }

    /**
     * The class has no fields, so one shared instance serves every terminal and every command set.
     */
    private AMCommand()
    {}


    /**
     * Executes the command.  Users of this method should take care when
     * using generic Command objects on specific Terminal instances.
     *
     * @param params parameter array (if applicable), null otherwise
     * @param terminal the Terminal object to execute the command on.
     *
     *@ensures:  the character set of terminal is now ASCII.
     */
    public void execute(int [] params, Terminal terminal)
    {
        // params is ignored. The USAscii singleton replaces whatever character set the terminal
        // had, including one chosen by the VT52 ESC F sequence.
        terminal.setCharSet(USAscii.getInstance());
    }

    /**
     * Writes the command to a terminal.
     *
     * @param params array of parameters (if applicable)
     * @param terminal the Terminal object
     */
    public void send(int [] params, Terminal terminal)
    {
        // params is ignored; the output is always ESC G.
        terminal.send(CANONICAL_FORM);
    }
}
