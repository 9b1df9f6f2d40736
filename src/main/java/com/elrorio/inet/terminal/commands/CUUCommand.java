package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * CUUCommand is an implementation of ControlCommand that provides
 * the ability to move the screen cursor upward by a parameterized
 * amount.  It is a singleton class.  To get the singleton instance,
 * you should call the static getInstance() method.
 *
 *@see com.elrorio.inet.terminal.Terminal
*/
public class CUUCommand implements ControlCommand
{
    /**
     * Canonical form of command
     */
    public static final String CANONICAL_FORM = "\033[A";


    /**
     * The one and only instance of this class.
     */
    private static final CUUCommand instance = new CUUCommand();

    /**
     * Get reference to singleton.
     *
     * @return the one and only instance of this class.
     */
    public static final CUUCommand getInstance()
    {
        return instance;
    }

    private CUUCommand()
    {}


    /**
     * Executes the command.  Users of this method should take care when
     * using generic Command objects on specific Terminal instances.
     *
     *@param params parameter array (if applicable), null otherwise
     *@param terminal the Terminal object to execute the command on.
     *
     *@ensures:  Terminal's Screen's cursor has been moved upward by params[0]
     *           lines.  If params is not defined, cursor's row will be
     *           decremented by one.
     */
    public void execute(int [] params, Terminal terminal)
    {
        int dst = 1;

        if (params != null && params.length > 0)
            dst = params[0];

        dst = (dst == 0) ? 1 : dst;
        terminal.getScreen().getCursor().moveUp(dst);
    }

    /**
     * Writes this command to a terminal
     *
     *@param params array of integer parameters
     *@param terminal the Terminal object to write to.
     */
    public void send(int [] params, Terminal terminal)
    {
        if (params == null || params.length == 0)
            terminal.send(CANONICAL_FORM);
        else
        {
            StringBuffer b = new StringBuffer(CANONICAL_FORM);
            b.insert(2,params[0]);
            terminal.send(b.toString());
        }
    }
}
