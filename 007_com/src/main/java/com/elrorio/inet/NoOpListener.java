package com.elrorio.inet;

/**
 * Listener that ignores all events.
 */
public class NoOpListener implements EventListener2 {

    @Override
    public void onEvent(ConnectEvent event) {

    }

    @Override
    public void onEvent(CompletedEvent event) {

    }

    @Override
    public void onEvent(ProgressEvent event) {

    }

}
