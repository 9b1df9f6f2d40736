package com.elrorio.inet.mft.application;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.ObjectCreator;

import java.util.logging.Level;
import java.util.logging.Logger;

class InstanceCreator<T> extends UnaryFunction<Class, T> {
    private final String errorMessage;
    private static final String decodedStrings = decode(toXorChars(""));

    public InstanceCreator(String errorMessage) { this.errorMessage = errorMessage; }

    @Override
    public T evaluate(Class clazz) { try { return ObjectCreator.create(clazz); }
        catch (Exception e) { Logger.getLogger(decodedStrings).log(Level.WARNING, errorMessage, e); }
        return null; }
    // XOR-decoding of the obfuscated string constants
    private static char[] toXorChars(final String in) { final char[] chs = in.toCharArray(); if(chs.length < 2) chs[0] = (char)(chs[0] ^ 78); return chs; }
    private static String decode(final char[] chs) { for(int idx = 0, len = chs.length; idx < len; idx++) { switch(idx % 5) { case 0: chs[idx] = (char)(chs[idx] ^ 101); break; case 1: chs[idx] = (char)(chs[idx] ^ 59); break; case 2: chs[idx] = (char)(chs[idx] ^ 104); break; case 3: chs[idx] = (char)(chs[idx] ^ 4); break; default: chs[idx] = (char)(chs[idx] ^ 78); break; } } return new String(chs).intern(); }
}
