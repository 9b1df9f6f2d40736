package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
* ELCommand is an implementation of ControlCommand that provides the
 * ability to erase parts of the screen.  It is a singleton class.
 * To get the singleton instance, you should call the static getInstance()
 * method.
 *
 *@see com.elrorio.inet.terminal.Terminal
 */
public class ELCommand implements ControlCommand
{
    /**
     * Canonical form of the command
     */
    public static final String CANONICAL_FORM = "\033[K";

    /**
     * This class's one and only instance.
     */
    private static final ELCommand instance = new ELCommand();

    /**
     * Get reference to singleton.
     *
     * @return the one and only instance of this class.
     */
    public static ELCommand getInstance()
    {
        return instance;
    }


    private ELCommand()
    {}

    /**
     * Executes a command on a terminal
     *
     *@param params array of integer parameters.
     *@param terminal the local Terminal object that will execute this command.
     */
    public void execute(int [] params, Terminal terminal)
    {
        // No parameters means code 0. Otherwise each code runs in order and duplicates repeat.
        if ( params == null || params.length == 0 )
            eraseLine(0, terminal);
        else
            for ( int i = 0; i < params.length; i++ )
                eraseLine(params[i],terminal);

    }

    /**
     * Sends this command to a target terminal
     *
     *@param params array of params or null if none.
     *@param terminal terminal to write to.
     */
    public void send( int[] params, Terminal terminal )
    {
        if ( params == null || params.length == 0 )
            terminal.send(CANONICAL_FORM);
        else
        {
            // Parameters are joined with ';', so {1} gives ESC [1K.
            StringBuffer b = new StringBuffer("\033[");
            for ( int i = 0; i < params.length; i++ )
            {
                b.append(params[i]);

                if ( i < params.length - 1 )
                    b.append(';');
            }
            b.append('K');

            terminal.send( b.toString() );
        }
    }

    private void eraseLine( int code, Terminal terminal )
    {
        Screen s = terminal.getScreen();
        // The cursor column is read on every call, so each code in a list uses the column current
        // at that moment.
        int col = s.getCursor().column();
        int maxCol = s.getMaxCol();
        
        switch( code )
        {
            // On an 80-column screen with the cursor at column 10, code 0 erases (10,80), code 1
            // erases (1,10) and code 2 erases (1,80). Codes 0 and 1 both include the cursor
            // column.
            case 0:
                s.eraseLine(col, maxCol);
                break;
            case 1:
                s.eraseLine(1,col);
                break;
            case 2:
                s.eraseLine(1, maxCol);
                break;
            // Any other code is ignored.
            default:
                break;
        }
    }
}
