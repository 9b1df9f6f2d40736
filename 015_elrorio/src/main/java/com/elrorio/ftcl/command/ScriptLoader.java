package com.elrorio.ftcl.command;

import com.elrorio.ftcl.ast.ScriptContext;
import com.elrorio.ftcl.handler.ScriptException;

import java.io.InputStream;

public interface ScriptLoader {
    
    void load(InputStream inputStream, ExtendedTransferParameters parameters, ScriptContext scriptContext) throws ScriptException;
}
