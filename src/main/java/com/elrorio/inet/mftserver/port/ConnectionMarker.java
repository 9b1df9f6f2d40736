/*
 * Empty type whose instances only serve as the extra argument HttpConnection's package constructor
 * requires.
 */
package com.elrorio.inet.mftserver.port;

class ConnectionMarker {}
