package com.elrorio;

/**
 * Primitives IO.
 *
 */
public interface WordCodec {

    boolean readBoolean(byte[] buffer, int offset);

    char readChar(byte[] buffer, int offset);

    short readShort(byte[] buffer, int offset);

    int readInt(byte[] buffer, int offset);

    long readLong(byte[] buffer, int offset);

    float readFloat(byte[] buffer, int offset);

    double readDouble(byte[] buffer, int offset);

    byte[] writeBoolean(boolean value, byte[] buffer, int offset);

    byte[] writeChar(char value, byte[] buffer, int offset);

    byte[] writeShort(short value, byte[] buffer, int offset);

    byte[] writeInt(int value, byte[] buffer, int offset);

    byte[] writeLong(long value, byte[] buffer, int offset);

    byte[] writeFloat(float value, byte[] buffer, int offset);

    byte[] writeDouble(double value, byte[] buffer, int offset);
}
