package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class OptionParserTest {

    private static void assertRefused(String message, String[] args, Object... options) {
        try {
            OptionParser.create().parse(args, options);
            fail("accepted " + String.join(" ", args));
        } catch (OperationException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void setsFlagsValuesAndChoicesAndPassesOverOtherArguments() throws Exception {
        FlagOption force = new FlagOption("-force", false);
        FlagOption quiet = new FlagOption("-quiet", false);
        ValueOption<Integer> port = ValueOption.ofInteger("-port", true);
        ChoiceOption mode = ChoiceOption.of(true, "-create", "-copy");

        OptionParser.getInstance().parse(new String[] {"-unknown", "-port", "2222", "-copy", "-force", "x"},
                force, quiet, port, mode);
        assertTrue(force.isPresent());
        assertFalse(quiet.isPresent());
        assertEquals(Integer.valueOf(2222), port.getValue());
        assertEquals("-copy", mode.getValue());
    }

    @Test
    public void refusesAMissingOrInvalidValueAndAMissingRequiredOption() {
        assertRefused("Missing value of option -port", new String[] {"-port"}, ValueOption.ofInteger("-port", false));
        assertRefused("Invalid value of option -port: ssh", new String[] {"-port", "ssh"},
                ValueOption.ofInteger("-port", false));
        assertRefused("Missing option -name", new String[] {"-force"}, ValueOption.ofString("-name", true));
        assertRefused("Missing one of the options -create, -copy", new String[0], ChoiceOption.of(true, "-create", "-copy"));
    }
}
