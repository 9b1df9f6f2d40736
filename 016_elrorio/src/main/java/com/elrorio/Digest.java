/*
 * Contract for incremental digests: feed bytes with update, then take the result with digest,
 * optionally passing final input.
 */
package com.elrorio;

public interface Digest {

    int getDigestLength();

    void reset();

    void update(byte input);

    void update(byte[] input);

    void update(byte[] input, int offset, int len);

    byte[] digest();

    byte[] digest(byte[] input);

    byte[] digest(byte[] input, int offset, int len);
}
