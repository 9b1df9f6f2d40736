/*
 * Action that opens a file chooser and writes the absolute path of the approved file into a text
 * field, starting the next browse where the last approved file was.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.Assert;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class BrowseAction extends AbstractAction {

    private final JFileChooser chooser;
    private final JTextField target;
    private File previousFile;

    public BrowseAction(String text, char mnemonic, JFileChooser chooser, JTextField target) {
        super(text);
        // The mnemonic is stored as a boxed int under MNEMONIC_KEY, the form Swing Action
        // properties use.
        putValue(MNEMONIC_KEY, new Integer(mnemonic));
        Assert.notNull(chooser);
        Assert.notNull(target);
        this.chooser = chooser;
        this.target = target;
        previousFile = null;
    }

    public void actionPerformed(ActionEvent e) {
        // Only a previously chosen file that still exists sets the start directory, and passing a
        // file makes the chooser open in its parent folder.
        if (previousFile != null && previousFile.exists()) {
            chooser.setCurrentDirectory(previousFile);
        }
        // A cancelled dialog leaves both the field and previousFile unchanged.
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            previousFile = chooser.getSelectedFile();
            target.setText(previousFile.getAbsolutePath());
        }
    }
}
