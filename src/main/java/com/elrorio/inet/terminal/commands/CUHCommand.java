package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
* CUHCommand is an implementation of ControlCommand that moves the screen
* cursor to the first column of the first row.  It is a singleton class.  To
* get the singleton instance, you should call the static getInstance()
* method.
*
*@see com.elrorio.inet.terminal.Terminal
*/
public class CUHCommand implements ControlCommand
{
    /**
     * Canonical form of the command
     */
    public static final String CANONICAL_FORM = "\033H";

    /**
     * the one and only instance of this class.
     */
    private static final CUHCommand instance = new CUHCommand();

    /**
     *Get reference to singleton.
     *
     * @return the one and only instance of this class.
     */
    public static CUHCommand getInstance()
    {
        return instance;
    }

    private CUHCommand()
    {}

    /**
     *Execute command on a terminal
     *
     *@param params array of integer parameters, or null if non-applicable
     *@param terminal target Terminal object
     *@ensures: cursor has been moved to row 1, column 1
     */
    public void execute(int [] params, Terminal terminal)
    {
        // This is an absolute move to row 1, column 1, and params is ignored. Under VT100Set the
        // same ESC H key is HTS, so this runs only while VT52Set is active.
        terminal.getScreen().getCursor().moveTo(1,1);
    }

    /**
     *Sends canonical form of homing command out to terminal.
     *
     *@param params array of integer parameters, or null.
     *@param terminal target Terminal object
     */
    public void send(int [] params, Terminal terminal)
    {
        // params is ignored; the output is always ESC H.
        terminal.send(CANONICAL_FORM);
    }
}
