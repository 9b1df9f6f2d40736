package com.elrorio.ftpapplet;

public interface Executable {

	void execute();
}
