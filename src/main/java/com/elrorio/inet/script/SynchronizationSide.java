/*
 * Two constants, A and B; both visitors pass one to every listener callback.
 */
package com.elrorio.inet.script;

import com.elrorio.util.SourceMarker;

@SourceMarker
public enum SynchronizationSide {
    A,
    B
}
