package com.elrorio.inet.mftserver.adapter;

/**
 * Marker type for the package-private constructor of {@link CustomAuthenticationService}.
 */
class ConstructorToken {

}
