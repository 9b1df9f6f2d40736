package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
* CUBCommand is an implementation of ControlCommand that provides
* the ability to move the screen cursor backward (to the left) by
* a parameterized amount.  It is a singleton class.  To get the singleton
* instance, you should call the static getInstance() method.
*
*@see com.elrorio.inet.terminal.Terminal
*/
public class CUBCommand implements ControlCommand
{
    /**
     * Canonical form of escape sequence.
     */
    public static final String CANONICAL_FORM = "\033[D";

    /**
     * Singleton instance.
     */
    private static final CUBCommand instance = new CUBCommand();

    /**
     * Get reference to singleton command object.
     *
     * @return the singleton CUBCommand object
     */
    public static final CUBCommand getInstance()
    {
        return instance;
    }

    private CUBCommand()
    {}

    /**
     * Executes the command.  Users of this method should take care when
     * using generic Command objects on specific Terminal instances.
     *
     *@param params parameter array (if applicable), null otherwise
     *@param terminal the Terminal object to execute the command on.
     *
     *@ensures: the Terminal's screen cursor has been moved to the left
     *          by params[0] spaces.  If params is undefined or if params[0] is
     *          equal to zero, then the cursor moves by one column.
     */
    public void execute(int [] params, Terminal terminal)
    {
        // The count defaults to one when params is null or empty.
        int dst = 1;

        // Only params[0] is read; extra entries are ignored.
        if (params != null && params.length > 0)
            dst = params[0];

        // Zero means the default, so ESC [0D and ESC [D both move one column, while ESC [5D moves
        // five. Negative values are passed on unchanged.
        dst = (dst == 0) ? 1 : dst;
        terminal.getScreen().getCursor().moveLeft(dst);
    }

    /**
     * Writes this commands parameterized form to the terminal.
     *
     * @param params parameter array or null
     * @param terminal target Terminal object
     */
    public void send(int [] params, Terminal terminal)
    {
        if (params == null || params.length == 0)
            terminal.send(CANONICAL_FORM);
        else
        {
            StringBuffer b = new StringBuffer(CANONICAL_FORM);
            // Index 2 falls just after ESC and '[', so params {5} gives ESC [5D. Only params[0] is
            // written.
            b.insert(2,params[0]);
            terminal.send(b.toString());
        }
    }
}
