package com.elrorio.inet.terminal;

import com.elrorio.inet.terminal.commands.BSCommand;
import com.elrorio.inet.terminal.commands.CANCommand;
import com.elrorio.inet.terminal.commands.CRCommand;
import com.elrorio.inet.terminal.commands.ControlCommand;
import com.elrorio.inet.terminal.commands.ESCCommand;
import com.elrorio.inet.terminal.commands.HTCommand;
import com.elrorio.inet.terminal.commands.LFCommand;
import com.elrorio.inet.terminal.commands.NullCommand;
import com.elrorio.inet.terminal.commands.SICommand;
import com.elrorio.inet.terminal.commands.SOCommand;

import java.util.HashMap;

/**
 * Class represents a set of commands used for terminal emulation. Maps the escape sequence
 * to the known terminal emulation <code>ControlCommand</code>.<br>
 * You can create custom Command Set passing new Set Name to the CommandSet constructor.
 */
public class CommandSet {
    private final String name;
    private final HashMap commandMap = new HashMap();
    private final Object lock = new Object();

    /**
     * Creates new named command set.
     *
     * @param name the command set name.
     */
    public CommandSet(String name) {
        // The name must be non-null and non-empty.
        if (name == null) {
            throw new NullPointerException("CommandSet.constructor(): null passed");
        }
        if (name.length() == 0) {
            throw new IllegalArgumentException();
        }
        this.name = name;
        // Every set starts with the standard commands, so addCommand() for one of those sequences
        // returns false unless it is removed first.
        addStandardCommands();
    }

    /**
     * Checks whether the specified character is a control char.
     *
     * @param ch character to check.
     * @return <code>true</code> if the character is control char, <code>false</code> otherwise.
     */
    public boolean isControlChar(char ch) {
        // Some of these codes have no standard command, e.g. 0x00, 0x07 and 0x7F; getCommand()
        // gives NullCommand for them unless one is added.
        switch (ch) {
            case 0x00:
            case 0x05:
            case 0x07:
            case 0x08:
            case 0x09:
            case 0x0A:
            case 0x0B:
            case 0x0C:
            case 0x0D:
            case 0x0E:
            case 0x0F:
            case 0x11:
            case 0x13:
            case 0x18:
            case 0x1A:
            case 0x1B:
            case 0x7F: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Returns the command corresponding to the given sequence, or
     * <code>NullCommand.getInstance()</code> if there is no corresponding
     * command found.
     *
     * @param sequence the sequence to find corresponding command for.
     * @return the command corresponding to the given sequence, or
     * <code>NullCommand.getInstance()</code> if there is no corresponding
     * command found.
     */
    public ControlCommand getCommand(String sequence) {
        if (sequence == null) {
            throw new NullPointerException("CommandSet.getCommand(): null passed");
        }
        ControlCommand command;
        // All map access goes through lock, so commands can be added or removed while another
        // thread looks them up.
        synchronized (lock) {
            ControlCommand result = (ControlCommand) commandMap.get(sequence);
            // Callers never get null; an unknown sequence gives the shared NullCommand.
            command = (result != null) ? result : NullCommand.getInstance();
        }
        return command;
    }

    /**
     * Adds command-sequence matching to the command set.
     *
     * @param sequence the sequence to match.
     * @param command  the control command.
     * @return <code>true</code> if command-sequence matching was added successfully,
     * <code>false</code> otherwise - for example, when this comamnd set already
     * contains matching for the given sequence.
     */
    public boolean addCommand(String sequence, ControlCommand command) {
        if (sequence == null || command == null) {
            throw new NullPointerException("CommandSet.addCommand(): null passed");
        }
        synchronized (lock) {
            // An existing mapping is never replaced; call removeCommand() first to change it.
            if (commandMap.containsKey(sequence)) {
                return false;
            }
            commandMap.put(sequence, command);
            return true;
        }
    }

    /**
     * Removes the command matching for the given sequence.
     *
     * @param sequence the sequence to remove command matching for.
     * @return <code>true</code> if command matching was removed successfully,
     * <code>false</code> otherwise, f.e. when this command set does not contains command matching
     * for such sequence.
     */
    public boolean removeCommand(String sequence) {
        if (sequence == null) {
            throw new NullPointerException("CommandSet.removeCommand(): null passed");
        }
        synchronized (lock) {
            if (!commandMap.containsKey(sequence)) {
                return false;
            }
            commandMap.remove(sequence);
            return true;
        }
    }

    /**
     * Returns the command set name.
     *
     * @return the command set name.
     */
    public String getName() {
        return name;
    }

    /**
     * Adds the standard NVT commands.
     */
    private void addStandardCommands() {
        // Octal escapes: \010 is BS (0x08) and \033 is ESC (0x1B).
        addCommand("\010", BSCommand.getInstance());
        addCommand("\011", HTCommand.getInstance());
        addCommand("\012", LFCommand.getInstance());
        // VT (0x0B) and FF (0x0C) are handled as line feeds.
        addCommand("\013", LFCommand.getInstance());
        addCommand("\014", LFCommand.getInstance());
        addCommand("\015", CRCommand.getInstance());
        addCommand("\016", SOCommand.getInstance());
        addCommand("\017", SICommand.getInstance());
        addCommand("\030", CANCommand.getInstance());
        // SUB (0x1A) cancels a sequence the same way as CAN (0x18).
        addCommand("\032", CANCommand.getInstance());
        addCommand("\033", ESCCommand.getInstance());
    }
}
