package com.elrorio.inet;

public interface RequestCommands {

    public boolean isSupported(String aProtocolCommand);

    public ReplyMessage list(String aPathName);

    public ReplyMessage retrieve(String aFileName);

    public ReplyMessage store(String aFileName);

    public ReplyMessage delete(String aFileName);

    public ReplyMessage rename(String aFromName, String aToName);

    public ReplyMessage makeDirectory(String aDirName);

    public ReplyMessage removeDirectory(String aDirName);

    public ReplyMessage append(String aFileName, String aData);

    public ReplyMessage changeMode(String aFileName, String aMode);

    public ReplyMessage setModifiedTime(String aFileName, String aDate);

    public ReplyMessage invoke(String aCommand, String... aParameters);

    public ReplyMessage size(String aFileName);

    public ReplyMessage setOwner(String aFileName, String anOwner);

    public ReplyMessage setGroup(String aFileName, String aGroup);

    public ReplyMessage modifiedTime(String aFileName);

    public ReplyMessage info(String aPath);

    public ReplyMessage status(String aFileName);

    public ReplyMessage checksum(String aFileName);

    public ReplyMessage setPermissions(String aFileName, String aPermission);

    public ReplyMessage link(String aFromName, String aToName);

    public ReplyMessage reply(int aCode, String aMessage);

    public ReplyMessage copy(String aSourcePath, String aDestinationPath);

    public ReplyMessage move(String aSourcePath, String aDestinationPath);

    public ReplyMessage options(String aCommand);

    public ReplyMessage features(String aCommand);

    public ReplyMessage site(String aCommand, String aParameters);

    public ReplyMessage help(final String aCommand);

    public ReplyMessage writeAttributes(FileAttributes aFileAttributes, String aPath);

    public ReplyMessage setAttribute(String aPathName, String aBuffer);

    ReplyMessage account(String aCommand);

    ReplyMessage auth(String aCommand);

    ReplyMessage pwd(String aCommand);

    ReplyMessage syst(String aCommand);

    ReplyMessage type(String aCommand);

    ReplyMessage mode(String aCommand);

    ReplyMessage stat(String aCommand);

    ReplyMessage structure(String aCommand);

    ReplyMessage abort(String aCommand);

    ReplyMessage epsv(String aCommand);

    ReplyMessage eprt(String aCommand);

    ReplyMessage pasv(String aCommand);

    ReplyMessage port(String aCommand);

    ReplyMessage rein(String aCommand);

    ReplyMessage sendHost(String aCommand);

    ReplyMessage lang(String aCommand);

    ReplyMessage execute(Integer aMode, boolean aCreate, boolean anExecute, boolean aTransfer, boolean aDelete, String command);

    ReplyMessage range(long from, long to, String filename);

    ReplyMessage respond(int aCode, String aMessage);

    ReplyMessage cdup(String aCommand);

    ReplyMessage xmkd(String aCommand);

    ReplyMessage xrmd(String aCommand);

    ReplyMessage xpwd(String aCommand);

    ReplyMessage mlst(String aCommand);

    ReplyMessage mlsd(String aCommand);

    ReplyMessage nlst(String aCommand);

    ReplyMessage rest(String aCommand);

    ReplyMessage appe(String aCommand);

    ReplyMessage stou(String aCommand);

    ReplyMessage sendPort(String aCommand);

    ReplyMessage lpsv(String aCommand);

    ReplyMessage lprt(String aCommand);

    ReplyMessage noop(String aCommand);


}
