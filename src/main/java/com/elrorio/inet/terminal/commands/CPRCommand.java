package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
* CPRCommand is an implementation of ControlCommand that handles the
* CPR control sequence.  It is a singleton class.  To get the sole
* instance of this class, you should call CPRCommand.getInstance()
*
*@see com.elrorio.inet.terminal.Terminal
*/
public class CPRCommand implements ControlCommand
{
    /**
     * Canonical form of command
     */
    public static final String CANONICAL_FORM = "\033[R";

    /**
     * The one and only instance of this class.
     */
    private static final CPRCommand instance = new CPRCommand();

    /**
     * Get reference to singleton.
     *
     *@return the one and only instance of this class.
     */
    public static final CPRCommand getInstance()
    {
        return instance;
    }

    private CPRCommand()
    {}

    /**
     * Executes the command.  Not applicable for this command.
     *
     *@param params parameter array (if applicable), null otherwise
     *@param terminal the Terminal object to execute the command on.
     *
     */
    public void execute(int [] params, Terminal terminal)
    {}

    /**
     * Writes a report of the screen cursor's row and column to the terminal.
     *
     * @param params is not applicable for CPRCommand
     * @param terminal the terminal on which to write the code.
     */
    public void send(int [] params, Terminal terminal)
    {
        // A position report only travels outward, so send builds it and execute does nothing.
        // params is ignored.
        Screen.Cursor c = terminal.getScreen().getCursor();
        StringBuffer b = new StringBuffer("\033[");
        // Row comes before column, as in CUP. A cursor at row 5, column 12 gives ESC [5;12R. The
        // values are sent exactly as Cursor reports them, and CANONICAL_FORM is not used here.
        b.append(c.row()).append(';').append(c.column()).append('R');
        terminal.send(b.toString());
    }
}
