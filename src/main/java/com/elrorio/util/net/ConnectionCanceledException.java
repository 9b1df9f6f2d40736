/*
 * Subtype of ConnectorException that adds no fields or behavior of its own.
 */
package com.elrorio.util.net;

public class ConnectionCanceledException extends ConnectorException {

}
