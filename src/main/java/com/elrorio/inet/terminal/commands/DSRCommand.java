package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * Device Status Report: send emits a request, and execute answers each requested code.
 */
public class DSRCommand implements ControlCommand
{
    /**
     * Canonical form of this command
     */
    public static final String CANONICAL_FORM = "\033[n";

    /**
     * The one and only instance of this class.
     */
    private static final DSRCommand instance = new DSRCommand();

    /**
     * Get reference to singleton.
     *
     * @return the one and only instance of this class.
     */
    public static DSRCommand getInstance()
    {
        return instance;
    }

    private DSRCommand()
    {}

    /**
     *Executes the command.  Users of this method should take care when
     *using generic Command objects on specific Terminal instances.
     *
     *@param params parameter array (if applicable), null otherwise
     *@param terminal the Terminal object to execute the command on.
     *
     *@ensures: a status report has been sent to terminal for each
     *          supported code in params.
     */
    public void execute(int [] params, Terminal terminal)
    {
        // Without parameters no reply is sent; no default code is assumed.
        if (params == null || params.length <= 0)
            return;
        else
        {
            // Codes are answered in the order given, so {5,6} produces two replies, status first
            // and then position.
            for (int i = 0; i < params.length; i++)
                reportStatus(params[i], terminal);
        }
    }

    /**
     * Sends this command to a target terminal
     *
     *@param params array of params or null if none.
     *@param terminal terminal to write to.
     */
    public void send(int [] params, Terminal terminal)
    {
        if (params == null || params.length == 0)
            terminal.send( CANONICAL_FORM );
        else
        {
            // Parameters are joined with ';', so {6} gives ESC [6n.
            StringBuffer b = new StringBuffer("\033[");

            for (int i =0; i < params.length; i++)
            {
                b.append(params[i]);
                if (i < params.length - 1)
                    b.append(';');
            }

            b.append('n');
            terminal.send(b.toString());
        }
    }

    private void reportStatus(int code, Terminal terminal)
    {
        switch (code)
        {
            // Code 5 asks for status and always gets the same fixed reply.
            case 5:
                terminal.send("\033[0n");
                break;
            // Code 6 asks for the cursor position, which CPRCommand reports. It ignores params, so
            // null is passed.
            case 6:
                CPRCommand.getInstance().send(null, terminal);
                break;
            // Unknown codes are ignored without any reply.
            default:
                break;
        }
    }
}
