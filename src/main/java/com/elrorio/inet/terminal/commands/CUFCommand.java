package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
* CUFCommand is an implementation of ControlCommand that provides
* the ability to move the screen cursor forward (to the right) by
* a parameterized amount.  It is a singleton class.  To get the singleton
* instance, you should call the static getInstance() method.
*
*@see com.elrorio.inet.terminal.Terminal
*/
public class CUFCommand implements ControlCommand
{
    /**
     * Canonical form of command.
     */
    public static final String CANONICAL_FORM = "\033[C";

    /**
     * The one and only instance of this class.
     */
    private static final CUFCommand instance = new CUFCommand();

    /**
     * Get reference to singleton.
     *
     * @return the one and only instance of this class.
     */
    public static final CUFCommand getInstance()
    {
        return instance;
    }

    private CUFCommand()
    {}

    /**
     * Executes the command.  Users of this method should take care when
     * using generic Command objects on specific Terminal instances.
     *
     *@param params parameter array (if applicable), null otherwise
     *@param terminal the Terminal object to execute the command on.
     */
    public void execute(int [] params, Terminal terminal)
    {
        // The column count defaults to one when params is null or empty; only params[0] counts.
        int dst = 1;

        if (params != null && params.length > 0)
            dst = params[0];

        // A zero count becomes one, so ESC [0C and ESC [C both step one column right, and ESC [7C
        // steps seven. Negative values are not altered.
        dst = (dst == 0) ? 1 : dst;
        terminal.getScreen().getCursor().moveRight(dst);
    }

    /**
     * Sends this commands canonical form off to a terminal
     *
     *@param params array of integer parameters, or null.
     *@param terminal the Terminal object to send the command to.
     */
    public void send(int [] params, Terminal terminal)
    {
        if (params == null || params.length == 0)
            terminal.send(CANONICAL_FORM);
        else
        {
            StringBuffer b = new StringBuffer(CANONICAL_FORM);
            // The number is inserted between "ESC [" and 'C', so params {7} yields ESC [7C. Any
            // further entries are ignored.
            b.insert(2,params[0]);
            terminal.send(b.toString());
        }
    }
}
