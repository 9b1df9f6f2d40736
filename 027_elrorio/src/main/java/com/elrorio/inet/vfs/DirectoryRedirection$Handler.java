package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface DirectoryRedirection$Handler extends LoginRedirection$HandlerBase {

    String handle(DirectoryRedirection directory);
}
