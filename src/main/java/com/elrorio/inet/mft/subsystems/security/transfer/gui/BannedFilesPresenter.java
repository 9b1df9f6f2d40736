package com.elrorio.inet.mft.subsystems.security.transfer.gui;

import com.elrorio.inet.mft.subsystems.gui.TaskListener;

public interface BannedFilesPresenter
        extends TaskListener<BannedFilesView> {

    void add(ExpressionsView view);

    void delete(ExpressionsView view);

}
