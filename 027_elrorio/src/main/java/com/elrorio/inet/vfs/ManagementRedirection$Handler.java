package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface ManagementRedirection$Handler extends LoginRedirection$HandlerBase {

    String handle(ManagementRedirection redirection);

}
