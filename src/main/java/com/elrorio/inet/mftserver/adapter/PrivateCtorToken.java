package com.elrorio.inet.mftserver.adapter;

/**
 * Marker type for the extra last parameter of a package-private
 * constructor that delegates to a private one.
 */
class PrivateCtorToken {
}
