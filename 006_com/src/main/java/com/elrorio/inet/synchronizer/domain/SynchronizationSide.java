/*
 * Names the two sides of a synchronization, A and B.
 */
package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public enum SynchronizationSide {
    A, B
}
