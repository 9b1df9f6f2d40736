package com.elrorio.inet.mft.subsystems.gui;

public interface AccessRulesTaskListener {

    public void onCompleted(AccessRulesTask task);

    public void onCancelled(AccessRulesTask task);
}
