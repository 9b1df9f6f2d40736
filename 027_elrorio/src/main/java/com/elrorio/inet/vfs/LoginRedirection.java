package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface LoginRedirection<H extends LoginRedirection$HandlerBase> {

    String accept(H h);

}
