package com.elrorio.ftcl.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.ftcl.parser.ExtraOptions;

import java.util.Arrays;

import org.junit.Test;

public class VariableTest {

    @Test
    public void replacesEachReferenceWithItsValueAtEvaluationTimeAndExpandsNestedValues() {
        Variable path = Variable.parse("/out/${ host }/${file}.csv");
        assertEquals(Arrays.asList("host", "file"), path.references());

        ExtraOptions variables = new ExtraOptions();
        variables.add("host", "sftp1");
        variables.set("file", Variable.parse("${host}-${day}"));
        variables.set("day", 14);
        assertEquals("/out/sftp1/sftp1-14.csv", path.evaluate(variables));
        variables.set("day", 15);
        assertEquals("/out/sftp1/sftp1-15.csv", path.evaluate(variables));
        assertEquals("${not} a reference", Variable.literal("${not} a reference").evaluate(new ExtraOptions()));
    }

    @Test
    public void anUnsetOrUnclosedReferenceIsRefused() {
        try {
            Variable.parse("/out/${host}").evaluate(new ExtraOptions());
            fail("an unset variable was evaluated");
        } catch (IllegalArgumentException expected) {
            // refused
        }
        try {
            Variable.parse("/out/${host");
            fail("an unclosed reference was parsed");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
