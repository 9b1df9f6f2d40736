package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import java.io.File;

public interface LogoChooserListener {

    void onFileSelected(File file);

    void onFileCancelled();

    void onError();
    
}
