package com.elrorio.inet;

import java.util.EventListener;

/**
 * Defines interface <code>ClientListener</code>, implemented by objects
 * that are interested in receiving client event notifications.
 *
 */
public interface ClientListener extends EventListener {

    public void onProgress(ProgressEvent e);

    public void onComplete(CompletionEvent e);

    public void onError(FailureEvent e);
}
