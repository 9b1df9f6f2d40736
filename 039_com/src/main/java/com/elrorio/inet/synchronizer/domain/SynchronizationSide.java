package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.BeanMarker;

@BeanMarker
public enum SynchronizationSide {A, B}
