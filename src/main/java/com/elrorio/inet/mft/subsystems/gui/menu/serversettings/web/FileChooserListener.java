package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

public interface FileChooserListener {

    void onOfficeDirectorySelected(String chosenDir);

    void onOfficeDirectoryCancelled();

    void onSwfToolDirectorySelected(String chosenDir);

    void onSwfToolDirectoryCancelled();

    void onOutputDirectorySelected(String chosenDir);

    void onOutputDirectoryCancelled();

}
