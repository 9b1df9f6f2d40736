package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * EESCommand is an implementation of ControlCommand that provides the
 * ability to erase the Screen.
 *
 *@see com.elrorio.inet.terminal.Terminal
 */

public class EESCommand implements ControlCommand
{
    /**
     * Canonical form of the command
     */
    public static final String CANONICAL_FORM = "\033J";


    /**
     * The one and only instance of this class.
     */
    private static final EESCommand instance = new EESCommand();

    /**
     *Get a reference to the singleton of this class
     *
     * @return the one and only instance of this class
     */
    public static EESCommand getInstance()
    {
        return instance;
    }

    private EESCommand(){}

    /**
     * Executes the command.  Users of this method should take care when
     * using generic Command objects on specific Terminal instances.
     *
     *@param params parameter array (if applicable), null otherwise
     *@param terminal the Terminal object to execute the command on.
     */
    public void execute(int [] params, Terminal terminal)
    {
        Screen s = terminal.getScreen();
        // params is ignored. The bottom-right corner is passed, the same call EDCommand makes for
        // code 0.
        s.erase( s.getMaxRow(), s.getMaxCol() );
    }

    public void send( int[] params, Terminal terminal )
    {
        // params is ignored; the output is always ESC J.
        terminal.send(CANONICAL_FORM);
    }
}
