package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * DECIDCommand is an implementation of ControlCommand that provides the
 * ability to aid in terminal identification.  It is a singleton class.
 * To get the singleton instance, you should call the static getInstance()
 * method.
 */
public class DECIDCommand implements ControlCommand
{
    /**
     * The same sequence is registered in both VT52Set and VT100Set, so identification is answered
     * under either set.
     */
    public final static String CANONICAL_FORM = "\033Z";

    /**
     * The one and only instance of this class.
     */
    private static final DECIDCommand instance = new DECIDCommand();

    /**
     * Get reference to only instance of this class
     *
     * @return the only instance of this class
     */
    public static DECIDCommand getInstance()
    {
        return instance;
    }


    private DECIDCommand(){}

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
        // send emits the query, while execute answers it with this fixed reply, whatever params
        // hold.
        terminal.send("\033/Z");
    }

    /**
     * Send the canonical form of this command to the target terminal.
     *
     * @param params parameter array (unused here)
     * @param terminal the target object.
     */
    public void send(int [] params, Terminal terminal)
    {
        terminal.send(CANONICAL_FORM);
    }
}
