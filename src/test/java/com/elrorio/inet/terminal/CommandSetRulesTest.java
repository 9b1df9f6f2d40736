package com.elrorio.inet.terminal;

import static org.junit.Assert.fail;

import com.elrorio.inet.terminal.commands.CRCommand;

import org.junit.Test;

public class CommandSetRulesTest {

    @Test
    public void refusesAMissingOrEmptyNameAndMissingSequencesOrCommands() {
        try {
            new CommandSet(null);
            fail("null name");
        } catch (NullPointerException expected) {
        }
        try {
            new CommandSet("");
            fail("empty name");
        } catch (IllegalArgumentException expected) {
        }
        CommandSet set = new CommandSet("vt");
        try {
            set.getCommand(null);
            fail("null sequence to look up");
        } catch (NullPointerException expected) {
        }
        try {
            set.addCommand(null, CRCommand.getInstance());
            fail("null sequence to add");
        } catch (NullPointerException expected) {
        }
        try {
            set.addCommand("\033[Z", null);
            fail("null command to add");
        } catch (NullPointerException expected) {
        }
        try {
            set.removeCommand(null);
            fail("null sequence to remove");
        } catch (NullPointerException expected) {
        }
    }
}
