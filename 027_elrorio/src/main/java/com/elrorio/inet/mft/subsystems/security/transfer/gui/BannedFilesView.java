package com.elrorio.inet.mft.subsystems.security.transfer.gui;

import com.elrorio.inet.mft.subsystems.gui.ErrorDisplay;

public interface BannedFilesView extends ExpressionsView, ErrorDisplay {

    boolean isEnabled();

    void setEnabled(boolean value);

}
