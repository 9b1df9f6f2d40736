package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class AuthenticationException extends Exception {
    public static boolean flag;

    public AuthenticationException()            {}
    public AuthenticationException(String msg)  { super(msg); }
    public AuthenticationException(String msg, Throwable e) { super(msg, e); }
    public AuthenticationException(Throwable e) { super(e); }
}
