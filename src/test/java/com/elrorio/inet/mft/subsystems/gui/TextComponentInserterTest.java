package com.elrorio.inet.mft.subsystems.gui;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import org.junit.Test;

public class TextComponentInserterTest {

    /** Text goes in at the caret, which then stands after it; a read-only field is left as it is. */
    @Test
    public void insertsAtCaretOnlyIntoEditableField() {
        JTextField field = new JTextField("ab");
        field.setCaretPosition(1);
        new TextComponentInserter(field).accept("XY");
        assertEquals("aXYb", field.getText());
        assertEquals(3, field.getCaretPosition());

        field.setEditable(false);
        new TextComponentInserter(field).accept("Z");
        assertEquals("aXYb", field.getText());
    }
}
