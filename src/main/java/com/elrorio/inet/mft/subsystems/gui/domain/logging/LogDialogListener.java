package com.elrorio.inet.mft.subsystems.gui.domain.logging;

public interface LogDialogListener
{

    public void onBrowse( SaveLogDialog dialog );

    public void onSave( SaveLogDialog dialog );

    public void onCancel( SaveLogDialog dialog );

}
