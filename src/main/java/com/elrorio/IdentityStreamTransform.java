/*
 * Implements the stream transform as a no-op: all four methods return the stream they are given,
 * unwrapped. StreamTransform exposes one shared instance of it as IDENTITY.
 */
package com.elrorio;

import java.io.InputStream;
import java.io.OutputStream;

final class IdentityStreamTransform implements StreamTransform {

    @Override
    public InputStream encrypt(InputStream inputStream) {
        return inputStream;
    }

    @Override
    public InputStream decrypt(InputStream inputStream) {
        return inputStream;
    }

    @Override
    public OutputStream encrypt(OutputStream outputStream) {
        return outputStream;
    }

    @Override
    public OutputStream decrypt(OutputStream outputStream) {
        return outputStream;
    }

}
