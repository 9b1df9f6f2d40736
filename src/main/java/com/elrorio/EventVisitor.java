/*
 * Receives events through one handle overload per event class. Each event's dispatch calls the
 * overload that matches its own type, so a new event class needs a new method here and in every
 * implementation.
 */
package com.elrorio;

import java.util.EventListener;

public interface EventVisitor extends EventListener {
    void handle(TextEvent event);

    void handle(TextEvent2 event);

    void handle(LoginEvent event);

    void handle(DirectoryEvent event);

    void handle(ListingEvent event);

    void handle(LabeledEvent event);

    void handle(RenameEvent event);

    void handle(DeleteEvent event);

    void handle(FilePairEvent event);

    void handle(UploadEvent event);

    void handle(KeyValueEvent event);

    void handle(NamedEvent event);
}
