package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import static org.junit.Assert.assertEquals;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Test;

public class ClassRendererTest {

    /** A class shows as its simple name without the suffix, with a space before each inner capitalised word. */
    @Test
    public void classNameIsStrippedAndSplitIntoWords() {
        ClassRenderer renderer = new ClassRenderer("Exception");

        assertEquals("Illegal Argument", text(renderer, IllegalArgumentException.class));
        assertEquals("String Builder", text(new ClassRenderer(), StringBuilder.class));
    }

    /** An array of classes shows the names joined by a comma and a space. */
    @Test
    public void classArrayIsJoinedWithComma() {
        ClassRenderer renderer = new ClassRenderer("Exception");

        assertEquals("Illegal State, Null Pointer",
                text(renderer, new Class[] { IllegalStateException.class, NullPointerException.class }));
    }

    private static String text(ClassRenderer renderer, Object value) {
        JLabel list = (JLabel) renderer.getListCellRendererComponent(new JList(), value, 0, false, false);
        JLabel table = (JLabel) renderer.getTableCellRendererComponent(null, value, false, false, 0, 0);
        assertEquals(list.getText(), table.getText());
        return list.getText();
    }
}
