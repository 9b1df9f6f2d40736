/*
 * Callback interface told of connection start and stop, each scheduled segment, and route errors.
 */
package com.elrorio.inet;

public interface ConnectionListener {
    void onStart(ErrorListener errorListener);
    void onStop();
    void onMessage(ScheduledSegment scheduledSegment);
    void onError(Route route);
}
