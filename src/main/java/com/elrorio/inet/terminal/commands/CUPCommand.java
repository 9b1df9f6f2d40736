package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
* CUPCommand is an implementation of ControlCommand that provides
* the ability to move the cursor to a specific location on the screen.
* It is a singleton class.  To get the singleton instance, you should
* call the static getInstance() method.
*
*@see com.elrorio.inet.terminal.Terminal
*/
public class CUPCommand implements ControlCommand
{
    /**
     * The control sequence in canonical form
     */
    public static final String CANONICAL_FORM = "\033[H";

    /**
     * The one and only instance of this class.
     */
    private static final CUPCommand instance = new CUPCommand();

    /**
     * Get reference to singleton.
     *
     * @return the one and only instance of this class.
     */
    public static final CUPCommand getInstance()
    {
        return instance;
    }

    private CUPCommand()
    {}

    /**
     * Executes the command.  Users of this method should take care when
     * using generic Command objects on specific Terminal instances.
     *
     *@param params parameter array (if applicable), null otherwise
     *@param terminal the Terminal object to execute the command on.
     *
     *@ensures:  Screen's cursor has been positioned to (params[0], params[1]).
     *           A missing row or column defaults to 1.
     */
    public void execute(int [] params, Terminal terminal)
    {
        // Both coordinates default to 1, so a bare ESC [H or ESC [f homes the cursor.
        int row = 1;
        int col = 1;

        if (params != null)
        {
            // Only a missing entry becomes 1. Unlike the relative moves, a zero here is passed to
            // moveTo as is.
            if (params.length > 0)
                row = params[0];
            // Entries after the second are ignored.
            if (params.length > 1)
                col = params[1];
        }

        // Row comes first, then column, matching the order of the parameters.
        terminal.getScreen().getCursor().moveTo(row, col);
    }

    /**
     * Writes this command to a terminal
     *
     *@param params array of integer parameters
     *@param terminal the Terminal to write this command to.
     */
    public void send(int [] params, Terminal terminal)
    {
        // no params supplied.  write the bare minimum.
        if (params == null || params.length == 0)
            terminal.send(CANONICAL_FORM);
        else
        {
            // params {5} gives ESC [5H, and {5,10} gives ESC [5;10H. The final letter is always
            // 'H', even for a command received as ESC [f.
            StringBuffer b = new StringBuffer("\033[");
            if (params.length > 0)
                b.append(params[0]);
            if (params.length > 1)
                b.append(';').append(params[1]);
            b.append('H');
            terminal.send(b.toString());
        }
    }
}
