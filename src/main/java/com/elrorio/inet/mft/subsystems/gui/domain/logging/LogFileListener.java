package com.elrorio.inet.mft.subsystems.gui.domain.logging;

public interface LogFileListener
{

    public void onFileSelected( String path );

    public void onChooserCancelled();

    public void onMessageDismissed();

}
