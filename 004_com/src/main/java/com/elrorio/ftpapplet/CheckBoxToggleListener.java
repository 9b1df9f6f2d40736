package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Enables or disables two fields of the site panel
 * according to the state of a check box, and fills in
 * default values when the check box is selected.
*/
class CheckBoxToggleListener implements ActionListener {
    final SitePanel panel;

    CheckBoxToggleListener(SitePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JCheckBox source = (JCheckBox) e.getSource();
        panel.remoteDirField.setEnabled(source.isSelected());
        panel.maxSizeSpinner.setEnabled(source.isSelected());
        if (source.isSelected()) {
            panel.remoteDirField.setText(StringListUtil.join(com.elrorio.filetransfer.SizeAndExtensionDecisionService.DEFAULT_COMPRESSION_EXCLUDED_EXTENSIONS));
            panel.maxSizeSpinner.setValue(com.elrorio.filetransfer.SizeAndExtensionDecisionService.DEFAULT_COMPRESSION_MIN_FILE_SIZE.longValue());
        }
    }
}
