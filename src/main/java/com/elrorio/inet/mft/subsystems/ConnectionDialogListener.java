package com.elrorio.inet.mft.subsystems;

public interface ConnectionDialogListener {
    public void onFirstEvent(ConnectionDialog2 connectionDialog2);

    public void onSecondEvent(ConnectionDialog2 connectionDialog2);

    public void onThirdEvent(ConnectionDialog2 connectionDialog2);

    public void onFourthEvent(ConnectionDialog2 connectionDialog2);
}
