package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.BitRate;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;

import java.nio.file.Path;

/**
 * Provides a way to retrieve a remote file.
 */
public interface FileRetriever {

    public File fetch(TransportAddress address, Time timeout, String user, String password, BitRate speed, boolean binary, String remotePath, Path localPath) throws Exception;

    public File fetchChecked(TransportAddress address, Time timeout, String user, String password, BitRate speed, boolean binary, String remotePath, Path localPath) throws Exception;

    public File fetch(TransportAddress address, Time timeout, String user, boolean binary, String caPath, String password, BitRate speed, boolean option, String remoteName, Path localPath) throws Exception;

    public File fetchChecked(TransportAddress address, Time timeout, String user, boolean binary, String password, String caPath, BitRate speed, boolean option, String remoteName, Path localPath) throws Exception;

    public File fetch(String host, String agent, Path localPath) throws Exception;

    public File fetchChecked(String host, String agent, Path localPath) throws Exception;

    public File fetch(Time timeout, String host, String agentKey, String agent, String caPath, Path localPath) throws Exception;

    public File fetchChecked(Time timeout, String host, String agentKey, String agent, String caPath, Path localPath) throws Exception;

    public File fetch(Path caPath, String host, Path path) throws Exception;

    public File fetchChecked(Path caPath, String host, Path path) throws Exception;

    public File fetchResumable(String host, String agent, Path localPath) throws Exception;

    public File fetchResumableChecked(String host, String agent, Path localPath) throws Exception;

    public File fetchResumable(Time timeout, String host, String agentKey, String agent, String caPath, Path localPath) throws Exception;

    public File fetchResumableChecked(Time timeout, String host, String agentKey, String agent, String caPath, Path localPath) throws Exception;

    public File fetch(String remotePath, Path localPath) throws Exception;

    public File fetchChecked(String remotePath, Path localPath) throws Exception;

    public File fetch(TransportAddress address, Time timeout, String user, String password, boolean binary, String remotePath, Path localPath) throws Exception;

    public File fetchChecked(TransportAddress address, Time timeout, String user, String password, boolean binary, String remotePath, Path localPath) throws Exception;

    public File fetch(TransportAddress address, Time timeout, String user, boolean binary, String password, String caPath, boolean option, String remoteName, Path localPath) throws Exception;

    public File fetchChecked(TransportAddress address, Time timeout, String user, boolean binary, String password, String caPath, boolean option, String remoteName, Path localPath) throws Exception;

    public File fetchResumable(TransportAddress address, Time timeout, String user, boolean binary, String password, String caPath, boolean option, String remoteName, Path localPath) throws Exception;

    public File fetchResumableChecked(TransportAddress address, Time timeout, String user, boolean binary, String password, String caPath, boolean option, String remoteName, Path localPath) throws Exception;

    public File fetchResumable(Path host, String resumableDirectory, Path path) throws Exception;

    public File fetchResumableChecked(Path host, String resumableDirectory, Path path) throws Exception;

    public File fetchInto(Path host, String path, Path localPath) throws Exception;

    public File fetchIntoChecked(Path host, String path, Path localPath) throws Exception;

    public File fetch(TransportAddress address, Time timeout, String user, String password, String caPath, String remoteName, Path localPath) throws Exception;

    public File fetchChecked(TransportAddress address, Time timeout, String user, String password, String caPath, String remoteName, Path localPath) throws Exception;

    public File fetch(TransportAddress address, Time timeout, String user, boolean binary, String password, String remoteName, String tmpDirectory, String caPath, Path localPath) throws Exception;

    public File fetchChecked(TransportAddress address, Time timeout, String user, boolean binary, String password, String remoteName, String tmpDirectory, String caPath, Path localPath) throws Exception;

    public File fetch(String host, String agent, String user, boolean binary, String remotePath, Path localPath) throws Exception;

    public File fetchChecked(String host, String agent, String user, boolean binary, String remotePath, Path localPath) throws Exception;

    public File fetch(String host, String agent, String user, String password, String remotePath, Path localPath) throws Exception;

    public File fetchChecked(String host, String agent, String user, String password, String remotePath, Path localPath) throws Exception;

    public File fetchResumable(String host, String agent, String user, boolean binary, String remotePath, Path localPath) throws Exception;

    public File fetchResumableChecked(String host, String agent, String user, boolean binary, String remotePath, Path localPath) throws Exception;

    public File fetch(TransportAddress address, Time timeout, boolean binary, String user, String password, String agent, String caPath, Path localPath) throws Exception;

    public File fetchChecked(TransportAddress address, Time timeout, boolean binary, String user, String password, String agent, String caPath, Path localPath) throws Exception;

    public File fetchResumable(TransportAddress address, Time timeout, String user, String password, String agent, String caPath, Path localPath) throws Exception;

    public File fetchResumableChecked(TransportAddress address, Time timeout, String user, String password, String agent, String caPath, Path localPath) throws Exception;

    public File fetch(TransportAddress address, String user, String password, String agent, String caPath, Path localPath) throws Exception;

    public File fetchChecked(TransportAddress address, String user, String password, String agent, String caPath, Path localPath) throws Exception;

    public File fetch(TransportAddress address, String user, boolean binary, String password, String agent, String caPath, String remoteName, Path localPath) throws Exception;

    public File fetchChecked(TransportAddress address, String user, boolean binary, String password, String agent, String caPath, String remoteName, Path localPath) throws Exception;
}
