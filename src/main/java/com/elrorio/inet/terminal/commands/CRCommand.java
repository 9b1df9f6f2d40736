package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/** CRCommand is an implementation of a ControlCommand that moves the
 * cursor to the beginning of the current row. It is a singleton
 * class.  To get the only instance of this class, you should direct your
 * call to getInstance()
 *
 *@see com.elrorio.inet.terminal.Terminal
 */

public class CRCommand implements ControlCommand
{
    /**
     * form on sending out commands
     */
    public static final String CANONICAL_FORM = "\r";

    /**
     * instance of this class.
     */
    private static final CRCommand instance = new CRCommand();

    /**
     * returns the instance of this class.
     *
     * @return the class instance
     */
    public static CRCommand getInstance()
    {
        return instance;
    }

    private CRCommand()
    {}

    /**
     * Executes the command.  Users of this method should take care when
     * using generic Command objects on specific Terminal instances.
     *
     *@param params parameter array (if applicable), null otherwise
     *@param terminal the Terminal object to execute the command on.
     *
     *@ensures:  terminal's screen cursor has been moved home.
     */
    public void execute(int [] params, Terminal terminal)
    {
        // Per the class comment this goes to the start of the current row. A full home to row 1,
        // column 1 is CUHCommand's job. params is ignored.
        terminal.getScreen().getCursor().moveHome();
    }

    /**
     * Writes this command's canonical form to a Terminal object
     *
     * @param params array of integer parameters
     * @param terminal the Terminal object on which to execute.
     */
    public void send(int [] params, Terminal terminal)
    {
        // Sends a lone carriage return with no line feed.
        terminal.send(CANONICAL_FORM);
    }
}
