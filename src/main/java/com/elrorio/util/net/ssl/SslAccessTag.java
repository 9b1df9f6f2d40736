package com.elrorio.util.net.ssl;

/**
 * Marker type passed to certain package-private constructors of the
 * SSL-related classes.
 */
class SslAccessTag {
}
