package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.BeanMarker;

@BeanMarker
public abstract class UserConfirmationServiceConfiguration extends ServiceDescriptor {
}
