package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
* EELCommand is an implementation of ControlCommand that provides the
* ability to erase the current line from the cursor position onward.
*
*@see com.elrorio.inet.terminal.Terminal
*/
public class EELCommand implements ControlCommand
{
    /**
     * Canonical form of command
     */
    public static final String CANONICAL_FORM = "\033K";

    /**
     * Reference to the singleton object.
     */
    private static final EELCommand instance = new EELCommand();

    /**
     *Get reference to the singleton instance of this class.
     *
     * @return the one and only instance of this class.
     */
    public static EELCommand getInstance()
    {
        return instance;
    }

    private EELCommand(){}

    /**
     * Executes the command.  Users of this method should take care when
     * using generic Command objects on specific Terminal instances.
     *@param params parameter array (if applicable), null otherwise
     *@param terminal the Terminal object to execute the command on.
     *
     *@ensures: the current line has been erased from the cursor column
     *          to the last column.
     */
    public void execute(int [] params, Terminal terminal)
    {
        Screen s = terminal.getScreen();
        // params is ignored. This is the same range ELCommand uses for code 0: on an 80-column
        // screen with the cursor at column 10, it erases (10,80).
        s.eraseLine( s.getCursor().column(), s.getMaxCol() );
    }

    public void send(int [] params, Terminal terminal)
    {
        // params is ignored; the output is always ESC K.
        terminal.send(CANONICAL_FORM);
    }
}
