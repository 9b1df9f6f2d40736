package com.elrorio.inet.mft.workflow;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public interface TransferAction extends Action {

    int plannedTransfers();

}
