package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
* CUDCommand is an implementation of ControlCommand that provides
* the ability to move the screen cursor downward by
* a parameterized amount.  It is a singleton class.  To get the singleton
* instance, you should call the static getInstance() method.
*
*@see com.elrorio.inet.terminal.Terminal
*/
public class CUDCommand implements ControlCommand
{
    /**
     *Canonical form of command
     */
    public static final String CANONICAL_FORM = "\033[B";

    /**
     * The one and only instance of this class.
     */
    private static final CUDCommand instance = new CUDCommand();

    /**
     *Get reference to singleton.
     *
     * @return the one and only instance of this class.
     */
    public static final CUDCommand getInstance()
    {
        return instance;
    }

    private CUDCommand()
    {}

    /**
     * Executes the command.  Users of this method should take care when
     * using generic Command objects on specific Terminal instances.
     *
     *@param params parameter array (if applicable), null otherwise
     *@param terminal the Terminal object to execute the command on.
     *
     */
    public void execute(int [] params, Terminal terminal)
    {
        // The row count defaults to one when params is null or empty; only params[0] is read.
        int dst = 1;

        if (params != null && params.length > 0)
            dst = params[0];

        // A zero count is treated as one, so ESC [0B and ESC [B both move down a single row.
        // Negative values reach moveDown unchanged.
        dst = (dst == 0) ? 1 : dst;
        terminal.getScreen().getCursor().moveDown(dst);
    }

    /**
     * Writes this command's parameterized canonical form to the terminal
     *
     * @param params array of integer parameters, null if non-applicable.
     * @param terminal the terminal to write too.
     */
    public void send(int [] params, Terminal terminal)
    {
        if (params == null || params.length == 0)
            terminal.send(CANONICAL_FORM);
        else
        {
            StringBuffer b = new StringBuffer(CANONICAL_FORM);
            // The number goes in after ESC '[' and before 'B', so params {3} becomes ESC [3B.
            // Entries past the first are dropped.
            b.insert(2,params[0]);

            terminal.send(b.toString());
        }
    }
}
