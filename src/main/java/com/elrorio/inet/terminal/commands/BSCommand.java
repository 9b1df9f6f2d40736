package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * BSCommand is an implementation of a ControlCommand that moves the
 * Cursor one column to the left.  It is a singleton class.  To get
 * the singleton instance, you should call the static getInstance()
 * method.
 *
 *@see com.elrorio.inet.terminal.Terminal
 */


public class BSCommand implements ControlCommand
{
    /**
     * Canonical form of command
     */
    public static final String CANONICAL_FORM = "\b";

    /**
     * The one and only instance of this class.
     */
    private static final BSCommand instance = new BSCommand();

    /**
     * Get reference to singleton.
     *
     *@return a reference to the singleton BSCommand object.
     */
    public static BSCommand getInstance()
    {
        return instance;
    }

    /**
     * The class holds no state, so one instance serves all terminals.
     */
    private BSCommand()
    {}

    /**
     * Executes the command.  Users of this method should take care when
     * using generic Command objects on specific Terminal instances.
     *
     *@param params parameter array (if applicable), null otherwise
     *@param terminal the Terminal object to execute the command on.
     *
     *@ensures:  terminal's screen cursor has been moved one column
     *           to the left.
     */
    public void execute(int [] params, Terminal terminal)
    {
        // The move is always exactly one column and params is ignored. What happens at column 1 is
        // left to Cursor.moveLeft.
        terminal.getScreen().getCursor().moveLeft(1);
    }

    /**
     * Writes this command's canonical form to a Terminal object
     *
     * @param params array of integer parameters
     * @param terminal the Terminal object on which to execute.
     */
    public void send(int [] params, Terminal terminal)
    {
        // Sends the single backspace character; params is ignored.
        terminal.send(CANONICAL_FORM);
    }
}
