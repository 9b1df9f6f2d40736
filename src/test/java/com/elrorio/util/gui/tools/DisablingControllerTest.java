package com.elrorio.util.gui.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

public class DisablingControllerTest {

    @Test
    public void targetsFollowTheToggleWhenItIsDisabledAndEnabledAgain() {
        JCheckBox toggle = new JCheckBox();
        JTextField target = new JTextField();
        new DisablingController(toggle, target);
        assertTrue(target.isEnabled());

        toggle.setEnabled(false);
        assertFalse(target.isEnabled());

        toggle.setEnabled(true);
        assertTrue(target.isEnabled());
    }
}
