package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * EDCommand is an implementation of ControlCommand that provides the
 * ability to erase parts of the screen.  It is a singleton class.
 * To get the singleton instance, you should call the static getInstance()
 * method.
 *
 *@see com.elrorio.inet.terminal.Terminal
 */
public class EDCommand implements ControlCommand
{
    /**
     * Canonical form of the command.
     */
    public static final String CANONICAL_FORM = "\033[J";

    /**
     * This class's one and only instance.
     */
    private static final EDCommand instance = new EDCommand();

    /**
     * Get reference to singleton.
     *
     * @return the one and only instance of this class.
     */
    public static EDCommand getInstance()
    {
        return instance;
    }


    private EDCommand()
    {
    }

    /**
     * Executes a command on a terminal
     *
     *@param params array of integer parameters.
     *@param terminal the local Terminal object that will execute this command.
     */
    public void execute( int [] params, Terminal terminal )
    {
        // No parameters is treated as code 0.
        if ( params == null || params.length == 0 )
        {
            erase(0, terminal);
            return;
        }

        // Each code is applied in order, so {1,0} performs both erases and duplicate codes simply
        // repeat.
        for ( int i = 0; i < params.length; i++ )
            erase(params[i], terminal);
    }

    /**
     * Parameters are joined with ';', so {2} gives ESC [2J and {1,0} gives ESC [1;0J.
     */
    public void send(int [] params, Terminal terminal)
    {
        if ( params == null || params.length == 0 )
            terminal.send( CANONICAL_FORM );
        else
        {
            StringBuffer b = new StringBuffer("\033[");
            for ( int i = 0; i < params.length; i++ )
            {
                b.append( params[i] );
                if ( i < params.length - 1 )
                    b.append(';');
            }
            b.append('J');
            terminal.send( b.toString() );
        }
    }

    private void erase( int code, Terminal terminal )
    {
        Screen s = terminal.getScreen();
        
        switch( code )
        {
            // Code 0 hands Screen.erase the bottom-right corner and code 1 the top-left corner.
            // Which cells are cleared for a given corner is decided by Screen.erase(int, int).
            case 0:
                s.erase(s.getMaxRow(),s.getMaxCol());
                break;
            case 1:
                s.erase(1, 1);
                break;
            // Code 2 uses the no-argument erase for the whole screen.
            case 2:
                s.erase();
                break;
            // Any other code is ignored.
            default:
                break;
        }
    }
}
