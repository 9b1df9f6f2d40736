package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

public interface CloseSessionListener 
{
    void onConfirm(CloseSessionDialog dialog);
    void onCancel(CloseSessionDialog dialog);
}
