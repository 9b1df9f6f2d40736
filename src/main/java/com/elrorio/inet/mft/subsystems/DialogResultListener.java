package com.elrorio.inet.mft.subsystems;

public interface DialogResultListener {
    public void onDone(MessageDialogs sender);
    public void onSkipped(MessageDialogs sender);
    public void onCancelled(MessageDialogs sender);
    public void onAccepted(MessageDialogs sender, String fQualifiedPartnerName);
    public void onDeclined(MessageDialogs sender);
    public void onError(MessageDialogs sender);
    public void onWarned(MessageDialogs sender);
}
