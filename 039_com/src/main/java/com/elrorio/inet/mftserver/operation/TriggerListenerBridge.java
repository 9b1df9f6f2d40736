package com.elrorio.inet.mftserver.operation;

class TriggerListenerBridge implements TriggerListener {

    final AdministratorService administratorService;

    private TriggerListenerBridge(AdministratorService administratorService) {
        this.administratorService = administratorService;
    }

    @Override
    public void handleStarted(TriggerEvent event) {
        administratorService.onTriggerStarted(event);
    }

    @Override
    public void handleStopped(TriggerEvent event) {
        administratorService.onTriggerStopped(event);
    }

    TriggerListenerBridge(AdministratorService administratorService, AccessMarker marker) {
        this(administratorService);
    }
    
}
