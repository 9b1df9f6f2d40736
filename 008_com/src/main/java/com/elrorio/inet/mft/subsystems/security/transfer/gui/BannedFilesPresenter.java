package com.elrorio.inet.mft.subsystems.security.transfer.gui;

import com.elrorio.inet.mft.subsystems.gui.ServiceHandler;

public interface BannedFilesPresenter extends ServiceHandler<BannedFilesView> {

    void add (ExpressionsView view);

    void delete (ExpressionsView view);

}
