package com.elrorio.inet.mft.subsystems.security.transfer.gui;

import com.elrorio.inet.mft.subsystems.gui.ErrorReportingTaskListener;

public interface BannedFilesPresenter extends ErrorReportingTaskListener<BannedFilesView> {

    void add(ExpressionsView view);

    void delete(ExpressionsView view);

}
