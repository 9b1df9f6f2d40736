package com.elrorio.ftcl.handler;

import com.elrorio.ftcl.parse.Command2;

import java.io.InputStream;

public interface ScriptExecutor {

    void run(InputStream in, FileTransferScriptParameters p, Command2 command) throws ScriptException;
}
