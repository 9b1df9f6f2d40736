package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * Device Attributes: a request arriving from the remote side is answered by execute with a fixed
 * reply.
 */
public class DACommand implements ControlCommand
{
    /**
     * Canonical form of the Device Attribute control sequence
     */
    public static final String CANONICAL_FORM = "\033[c";

    /**
     * The one and only instance of this class.
     */
    private static final DACommand instance = new DACommand();

    /**
     * Get reference to singleton.
     *
     * @return the one and only instance of this class.
     */
    public static DACommand getInstance()
    {
        return instance;
    }

    private DACommand()
    {}

    /**
     * Executes the command.  Sends the device characteristics to the terminal
     *
     *@param params parameter array (if applicable), null otherwise
     *@param terminal the Terminal object to execute the command on.
     *
     */
    public void execute(int [] params, Terminal terminal)
    {
        // The reply is the same whatever params hold and does not depend on the terminal's state.
        terminal.send("\033[?1;7c");
    }

    /**
     * Writes this command with its parameters to the end point
     *
     * @param params the array of parameters, or null for the canonical form.
     * @param terminal the terminal that this command is to be written to.
     */
    public void send(int [] params, Terminal terminal)
    {
        if (params == null || params.length == 0)
            terminal.send(CANONICAL_FORM);
        else
        {
            StringBuffer b = new StringBuffer("\033[");

            // Parameters are joined with ';' and no trailing separator, so {1,2} gives ESC [1;2c.
            for (int i = 0; i < params.length; i++)
            {
                b.append(params[i]);
                if (i < params.length - 1)
                    b.append(';');
            }

            b.append('c');
            terminal.send(b.toString());
        }
    }
}
