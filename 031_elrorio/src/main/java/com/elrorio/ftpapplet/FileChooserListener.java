package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooserListener  implements ActionListener 
{
    final SettingsPanel owner;

    FileChooserListener(SettingsPanel panel)
    {
        owner = panel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        int i = owner.fileChooser.showOpenDialog( owner );
        if( i == 0 )
        {
            File file = owner.fileChooser.getSelectedFile();
            owner.localPathField.setText( file.getAbsolutePath() );
        }
    }
}
