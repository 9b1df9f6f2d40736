package com.elrorio.inet.mft.management.client.gui.domain.triggers;

class TriggerActionException extends Exception {

    final TriggerDomainPresenter owner;
    
    private TriggerActionException(TriggerDomainPresenter triggerDomainPresenter) {
        super();
        owner = triggerDomainPresenter;
    }

	TriggerActionException(TriggerDomainPresenter triggerDomainPresenter, EmptyMarker triggerActionException) {
        this(triggerDomainPresenter);
    }
}
