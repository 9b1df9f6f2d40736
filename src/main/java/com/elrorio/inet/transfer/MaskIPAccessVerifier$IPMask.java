package com.elrorio.inet.transfer;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
@SuppressWarnings("UnusedDeclaration")
public interface MaskIPAccessVerifier$IPMask {
    String getMask();

    boolean matches(String host);
}
