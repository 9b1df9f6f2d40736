package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

class ChooseFileAction implements ActionListener {

    final JFileChooser configFileChooser;
    final JTextField configTextField;
    final OptionsDialog owner;

    ChooseFileAction(OptionsDialog optionsDialog, JFileChooser xmlFileChooser, JTextField xmlPathTextField) {
        owner = optionsDialog;
        configFileChooser = xmlFileChooser;
        configTextField = xmlPathTextField;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        int option = configFileChooser.showOpenDialog(owner);
        if (option == JFileChooser.APPROVE_OPTION) {
            File file = configFileChooser.getSelectedFile();
            configTextField.setText(file.getAbsolutePath());
        }
    }
}
