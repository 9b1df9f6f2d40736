package com.elrorio.inet.mft.subsystems.security.transfer.gui;

import com.elrorio.inet.mft.subsystems.gui.ServiceView;

public interface BannedFilesView extends ExpressionsView, ServiceView {

    boolean isEnabled ();

    void setEnabled (boolean enabled);

}
