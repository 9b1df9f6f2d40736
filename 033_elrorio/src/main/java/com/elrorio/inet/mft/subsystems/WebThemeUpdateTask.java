/*
 * Carries out one web theme update for a DocumentViewerSubsystem: it publishes the event, stores
 * the theme under the execution context's name, and then calls onChanged.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.WebThemeUpdatedEvent;
import com.elrorio.util.ExecutionContext;

class WebThemeUpdateTask implements Runnable {

    //~ Instance fields ----------------------------------------------------------------------------

    final WebThemeUpdatedEvent event;
    final ExecutionContext context;
    final DocumentViewerSubsystem subsystem;


    //~ Constructors -------------------------------------------------------------------------------

    WebThemeUpdateTask(DocumentViewerSubsystem subsystem, WebThemeUpdatedEvent event, ExecutionContext context) {
        this.subsystem = subsystem;
        this.event = event;
        this.context = context;
    }

    //~ Methods ------------------------------------------------------------------------------------

    @Override
    public void run() {
        try {
            // Publishing comes first, so the event is already out even if storing the theme then
            // throws; onChanged runs only after a successful store.
            subsystem.publishEvent(event);
            subsystem.storage.storeWebTheme(context.getName(), event.getTheme());
            subsystem.onChanged();

        } catch (Exception e) {
            // Exceptions go to the subsystem's handler rather than leaving run.
            subsystem.handleError(e);
        }
    }
}
