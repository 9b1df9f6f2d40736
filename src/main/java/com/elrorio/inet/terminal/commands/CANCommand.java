package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
* CANCommand is an implementation of a ControlCommand that causes the given
* Terminal object to abort a sequence that is in progress.  It is a singleton
* class.  To get the singleton instance, you should call the static
* getInstance() method.
*
*@see com.elrorio.inet.terminal.Terminal
*/
public class CANCommand implements ControlCommand
{
    /**
     * Canonical form of string sent to <code>send()</code>
     */
    public static final String CANONICAL_FORM = "\030";

    /**
     * The one and only instance of this class.
     */
    private static final CANCommand instance = new CANCommand();

    /**
     *Get reference to singleton.
     *
     * @return the one and only instance of this class.
     */
    public static CANCommand getInstance()
    {
        return instance;
    }

    /**
     * The class holds no state, so one instance serves all terminals.
     */
    private CANCommand()
    {}

    /**
     * Executes the command.  Users of this method should take care when
     * using generic Command objects on specific Terminal instances.
     *
     *@param params parameter array (if applicable), null otherwise
     *@param terminal the Terminal object to execute the command on.
     *
     *@ensures:  the sequence in progress on terminal has been broken off.
     */
    public void execute(int [] params, Terminal terminal)
    {
        // CAN is a single control character and can arrive in the middle of an escape sequence.
        // The terminal is told to drop the partial sequence. params is ignored.
        terminal.breakSequence();
    }

    /**
     * Writes the canonical form of this command to a Terminal object
     *
     *@param params array of integer parameters
     *@param terminal the Terminal object on which to execute.
     */
    public void send(int [] params, Terminal terminal)
    {
        // Sends the lone CAN character; params is ignored.
        terminal.send(CANONICAL_FORM);
    }
}
