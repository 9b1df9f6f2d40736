package com.elrorio.util.io;

import java.io.IOException;
import java.util.jar.JarOutputStream;

public interface JarWriter$Entry
{
    public abstract void writeTo(JarOutputStream out)
    throws IOException;
}
