package com.elrorio.inet.mft.audit.logging;

/**
 * Serves as the parameter type of a package-private constructor, which lets other classes
 * of this package create instances of a type whose own constructor is private.
 */
class PrivateAccessToken {

} // class PrivateAccessToken
