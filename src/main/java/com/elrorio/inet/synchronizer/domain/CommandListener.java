package com.elrorio.inet.synchronizer.domain;

public interface CommandListener {

	void onStarted(CommandProcess process, CommandProcess.Result result);

	void onCompleted(CommandProcess process, CommandProcess.Result result);

}
