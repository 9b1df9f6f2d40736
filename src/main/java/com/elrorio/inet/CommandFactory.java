package com.elrorio.inet;

public interface CommandFactory {

	boolean isSupported(String protocol);

	MultiLineReply getOrCreateCommand(String packageName);
	MultiLineReply getCommandWithArgs(String packageName);
	MultiLineReply getRawCommand(String packageName);
	MultiLineReply getFlaggedCommand(String packageName);
	MultiLineReply buildPairCommand(String packageName, String arg1);
	MultiLineReply getNamedCommand(String packageName);
	MultiLineReply getListedCommand(String packageName);

	MultiLineReply getOrCreateCommandWithText(String packageName, String arg1);
	MultiLineReply getCommandWithArgsAndText(String packageName, String message);
	MultiLineReply getRawCommandWithText(String packageName, String message);
	MultiLineReply buildVarargsCommand(String packageName, String... args);
	MultiLineReply getHeaderCommand(String packageName);
	MultiLineReply getFlaggedCommandWithText(String packageName, String arg1);
	MultiLineReply getNamedCommandWithText(String packageName, String arg1);
	MultiLineReply getInfoCommand(String packageName);
	MultiLineReply getJoinCommand(String packageName);
	MultiLineReply getKeyCommand(String packageName);
	MultiLineReply getListCommand(String packageName);
	MultiLineReply getListedCommandWithText(String packageName, String arg1);

	MultiLineReply getHeaderCommandWithText(String packageName, String message);
	MultiLineReply buildIndexedCommand(int index, String packageName);
	MultiLineReply getInfoCommandWithText(String packageName, String message);
	MultiLineReply getJoinCommandWithText(String packageName, String message);
	MultiLineReply getMailCommand(String packageName);
	MultiLineReply getNoopCommand(String packageName);
	MultiLineReply getKeyCommandWithText(String packageName, String arg1);
	MultiLineReply getOptionCommand(String packageName);
	MultiLineReply buildConfigCommand(ConnectionConfig connectionConfig, String packageName);
	MultiLineReply getListCommandWithText(String packageName, String message);
	MultiLineReply getPingCommand(String packageName);
	MultiLineReply getQuitCommand(String packageName);
	MultiLineReply getReadCommand(String packageName);
	MultiLineReply getStatCommand(String packageName);
	MultiLineReply getTypeCommand(String packageName);
	MultiLineReply getUserCommand(String packageName);
	MultiLineReply getVerifyCommand(String packageName);
	MultiLineReply getWriteCommand(String packageName);

	MultiLineReply getExecCommand(String packageName);
	MultiLineReply getYieldCommand(String packageName);
	MultiLineReply getZoneCommand(String packageName);

	MultiLineReply getAbortCommand(String packageName);
	MultiLineReply getBindCommand(String packageName);
	MultiLineReply getCloseCommand(String packageName);
	MultiLineReply getDeleteCommand(String packageName);
	MultiLineReply getEchoCommand(String packageName);

	MultiLineReply buildFlagsCommand(Integer replyCode, boolean expectReply, boolean fixedResult, boolean resetRequest, boolean promptField, String packageName);
	MultiLineReply buildRangeCommand(long arg0, long arg1, String packageName);
	MultiLineReply getIndexedCommand(int arg0, String packageName);
	MultiLineReply getFetchCommand(String packageName);
	MultiLineReply getGetCommand(String packageName);
	MultiLineReply getHashCommand(String packageName);
	MultiLineReply getIdentCommand(String packageName);
	MultiLineReply getJumpCommand(String packageName);
	MultiLineReply getKillCommand(String packageName);
	MultiLineReply getLinkCommand(String packageName);
	MultiLineReply getMountCommand(String packageName);
	MultiLineReply getNickCommand(String packageName);
	MultiLineReply getOpenCommand(String packageName);
	MultiLineReply getPatchCommand(String packageName);
	MultiLineReply getPauseCommand(String packageName);
	MultiLineReply getRenameCommand(String packageName);
	MultiLineReply getSaveCommand(String packageName);
}
