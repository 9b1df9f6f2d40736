package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.util.SourceMarker;

@SourceMarker
public abstract class WebSsoAuthenticationServiceDescriptor extends UserSsoAuthenticationServiceConfiguration {
}
