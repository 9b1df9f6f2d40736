package com.elrorio.inet.mft.workflow;

import com.elrorio.util.SourceMarker;

@SourceMarker
public interface TransferAction extends Action {
    int plannedTransfers();
}
