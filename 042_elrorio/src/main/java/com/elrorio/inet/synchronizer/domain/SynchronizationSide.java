package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.EntryPointMarker;

@EntryPointMarker
public enum SynchronizationSide {
    A,
    B
}
