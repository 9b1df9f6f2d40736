package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * DECSTBM sets the top and bottom scrolling margins of the terminal's screen.
 */
public class DECSTBMCommand implements ControlCommand
{
    /**
     * Canonical form of the control sequence that sets the screen's
     * scrolling margins to the entire screen.
     */
    public static final String CANONICAL_FORM = "\033[r";

    /**
     * The one and only instance of this class.
     */
    private static final DECSTBMCommand instance = new DECSTBMCommand();


    public static DECSTBMCommand getInstance()
    {
        return instance;
    }

    private DECSTBMCommand()
    {}

    /**
     *Executes the command.  Users of this method should take care when
     *using generic Command objects on specific Terminal instances.
     *
     *@param params parameter array (if applicable), null otherwise
     *@param terminal the Terminal object to execute the command on.
     *
     *@ensures:  scrolling margins for terminals Screen have been set to
     *           params[0] and params[1]
     */
    public void execute(int [] params, Terminal terminal)
    {
        Screen s = terminal.getScreen();
        
        // With no parameters the margins span the whole screen, from row 1 to getMaxRow().
        if (params == null || params.length == 0)
            s.setMargins(1, s.getMaxRow());
        else
        {
            // A zero top becomes 1, and a zero or missing bottom becomes the last row. On a 24-row
            // screen {0} gives (1,24), {5,0} gives (5,24) and {5,20} gives (5,20). Ranges and
            // order are not checked here.
            int upper = (params[0] == 0) ? 1 : params[0];
            int bottom = s.getMaxRow();
            if (params.length > 1)
                bottom = (params[1] == 0) ? s.getMaxRow() : params[1];
            s.setMargins(upper, bottom);
        }
    }

    /**
     * Writes the canonical form of this command to the target terminal
     *
     * @param params the parameters (iff defined.)
     * @param terminal the target for this command
     */
    public void send(int [] params, Terminal terminal)
    {
        if (params == null || params.length == 0)
            terminal.send(CANONICAL_FORM);
        else
        {
            StringBuffer b = new StringBuffer("\033[");

            // Parameters are joined with ';', so {5,20} gives ESC [5;20r.
            for (int i = 0; i < params.length; i++)
            {
                b.append(params[i]);
                if (i < params.length - 1)
                    b.append(';');
            }

            b.append('r');
            terminal.send(b.toString());
        }
    }
}
