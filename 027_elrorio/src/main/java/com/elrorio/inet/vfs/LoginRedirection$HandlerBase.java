package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface LoginRedirection$HandlerBase {
}
