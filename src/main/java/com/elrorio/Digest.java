/*
 * Contract for incremental hashing: reset and update return the Digest for chaining, and the
 * digest methods produce the result bytes.
 */
package com.elrorio;

public interface Digest {

    int getSize();

    Digest reset();

    Digest update(byte input);

    Digest update(byte[] input);

    Digest update(byte[] input, int offset, int length);

    byte[] digest();

    byte[] digest(byte[] input);

    byte[] digest(byte[] input, int offset, int length);
}
