package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.ManagedComponent;

@ManagedComponent
public enum SynchronizationSide {
    A, B;
}
