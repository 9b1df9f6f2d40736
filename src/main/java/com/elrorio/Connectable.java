/*
 * Declares an object that opens a channel of type C on demand, failing with WrappedIOException4.
 */
package com.elrorio;

public interface Connectable<C extends Channel2> {
	C connect() throws WrappedIOException4;
}
