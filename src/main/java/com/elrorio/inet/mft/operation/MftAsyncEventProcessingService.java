/*
 * Declares an empty class whose only content is the SourceMarker annotation.
 */
package com.elrorio.inet.mft.operation;

import com.elrorio.util.SourceMarker;

@SourceMarker
public class MftAsyncEventProcessingService {
}
