package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * DECTSTCommand is an implementation of ControlCommand that provides for
 * executing internal checks on terminal operation.  It is a singleton class.
 * To get the singleton instance, you should call the static getInstance()
 * method.
 */
public class DECTSTCommand implements ControlCommand
{
    /**
     * send never emits this bare form, because a leading "2;" is always added.
     */
    public final static String CANONICAL_FORM = "\033[y";


    /**
     * The one and only instance of this class.
     */
    private static final DECTSTCommand instance = new DECTSTCommand();

    /**
     * Get reference to only instance of this class
     *
     * @return the only instance of this class
     */
    public static DECTSTCommand getInstance()
    {
        return instance;
    }

    private DECTSTCommand()
    {}


    /**
     * Executes the command.  Users of this method should take care when
     * using generic Command objects on specific Terminal instances.
     *
     *@param params parameter array (if applicable), null otherwise
     *@param terminal the Terminal object to execute the command on.
     *
     *@ensures:  nothing happens.
     */
    public void execute(int [] params, Terminal terminal)
    {}

    /**
     * Writes a test request to the target terminal.  Without parameters,
     * "ESC [2;0y" is sent.
     *
     * @param params the array of parameters (if defined)
     * @param terminal the targeted local object.
     */
    public void send(int [] params, Terminal terminal)
    {
        if (params == null || params.length == 0)
            terminal.send("\033[2;0y");
        else
        {
            // Caller parameters follow the fixed leading 2, so {1} gives ESC [2;1y and {1,4} gives
            // ESC [2;1;4y.
            StringBuffer b = new StringBuffer("\033[2;");

            for (int i = 0; i < params.length; i++)
            {
                b.append(params[i]);
                if (i < params.length - 1)
                    b.append(';');
            }

            b.append('y');
            terminal.send(b.toString());
        }
    }
}
