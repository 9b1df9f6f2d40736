package com.elrorio.util.gui.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;

import org.junit.Test;

public class BoxControllerTest {

    /** Selecting a box of one group clears every box of the other group, and clearing a box changes nothing else. */
    @Test
    public void selectingABoxClearsTheOtherGroupOnly() {
        JCheckBox uploads = new JCheckBox();
        JCheckBox downloads = new JCheckBox();
        JCheckBox transfers = new JCheckBox();
        new BoxController(new JCheckBox[]{uploads, downloads}, new JCheckBox[]{transfers});

        uploads.setSelected(true);
        downloads.setSelected(true);
        transfers.setSelected(true);
        assertFalse(uploads.isSelected());
        assertFalse(downloads.isSelected());

        uploads.setSelected(true);
        downloads.setSelected(true);
        assertFalse(transfers.isSelected());
        downloads.setSelected(false);
        assertTrue(uploads.isSelected());
    }
}
