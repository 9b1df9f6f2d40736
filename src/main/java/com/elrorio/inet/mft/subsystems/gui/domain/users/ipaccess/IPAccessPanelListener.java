package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import com.elrorio.inet.mft.MaskIPAccessVerifier;

public interface IPAccessPanelListener {

    void onAddRequested();
    void insertMask(MaskIPAccessVerifier.IPMask ipMask, int atIndex);
    void removeMask(MaskIPAccessVerifier.IPMask ipMask);
    void selectMask(int maskIndex);
    void moveMask(int maskIndex);
}
