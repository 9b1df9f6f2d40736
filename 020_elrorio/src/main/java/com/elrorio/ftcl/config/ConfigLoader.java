package com.elrorio.ftcl.config;

import com.elrorio.ftcl.command2.EvalContext;

import java.io.InputStream;

public interface ConfigLoader {
	
	void load(InputStream in, TransferSettings settings, EvalContext context) throws ConfigException;
}
