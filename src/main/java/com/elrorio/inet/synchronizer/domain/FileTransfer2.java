package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.BitRate;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;

import java.nio.file.Path;

public interface FileTransfer2 {

    File fetchFileWithTransport(TransportAddress fromAddress, Time pausePeriod, String remotePath, String remoteName,
            BitRate bitRate, boolean passive, String mask, Path toPath) throws Exception;

    File retrieveFileWithTransport(TransportAddress fromAddress, Time pausePeriod, String mask, String remoteName,
            BitRate bitRate, boolean passive, String toPath, Path file) throws Exception;

    File fetchFileWithTransportSecure(TransportAddress fromAddress, Time pausePeriod, String mask, boolean includeSubdirs, String sshKey,
              String remoteName, BitRate bitRate, boolean passive, String toPath, Path file) throws Exception;

    File retrieveFileWithTransportSecure(TransportAddress fromAddress, Time pausePeriod, String mask, boolean includeSubdirs, String sshKey,
            String remoteName, BitRate bitRate, boolean passive, String toPath, Path file) throws Exception;

    File fetchFileFromPath(String remoteDir, String remoteName, Path toDir) throws Exception;

    File retrieveFileFromPath(String remoteDir, String remoteName, Path toDir) throws Exception;

    File fetchFileByTime(Time pausePeriod, String tempFileName, String filename, String remotePath, String senderAddress, boolean retry, Path file) throws Exception;

    File retrieveFileByTime(Time pausePeriod, String tempFileName, String filename, String remotePath, String toPath, boolean retry, Path file) throws Exception;

    File fetchLocalFile(Path localDir, String fileMask, Path toPath) throws Exception;

    File retrieveLocalFile(Path localDir, String fileMask, Path toPath) throws Exception;

    File copyFileFromPath(String remoteDir, String remoteName, Path toDir) throws Exception;

    File moveFileFromPath(String remoteDir, String remoteName, Path toDir) throws Exception;

    File fetchFileByTimeNoFlag(Time pausePeriod, String remoteDir, String remoteName, String includeSubdirs, String sshKey, Path toDir) throws Exception;

    File retrieveFileByTimeNoFlag(Time pausePeriod, String remoteDir, String remoteName, String includeSubdirs, String sshKey, Path toDir) throws Exception;

    File fetchFile(String remotePath, Path remoteDirectory) throws Exception;

    File retrieveFile(String remotePath, Path toDir) throws Exception;

    File fetchFileTransportFlag(TransportAddress fromAddress, Time timeout, String remoteSeparator, String remotePath, boolean includeSubdirs, String tempFileName, Path toDir) throws Exception;

    File retrieveFileTransportFlag(TransportAddress fromAddress, Time timeout, String remoteSeparator, String remotePath, boolean includeSubdirs, String tempFileName, Path toPath) throws Exception;

    File fetchFileTransportDualFlag(TransportAddress fromAddress, Time pausePeriod, String remotePath, boolean includeSubdirs, String sshKey, String filename, boolean retry, String tempFileName, Path toDir) throws Exception;

    File retrieveFileTransportDualFlag(TransportAddress fromAddress, Time pausePeriod, String remotePath, boolean includeSubdirs, String sshKey, String filename, boolean retry, String tempFileName, Path toDir) throws Exception;

    File copyFileTransportDualFlag(TransportAddress fromAddress, Time pausePeriod, String remotePath, boolean includeSubdirs, String sshKey, String filename, boolean retry, String tempFileName, Path toPath) throws Exception;

    File moveFileTransportDualFlag(TransportAddress fromAddress, Time pausePeriod, String remotePath, boolean includeSubdirs, String sshKey, String filename, boolean retry, String tempFileName, Path toPath) throws Exception;

    File copyLocalFile(Path localDir, String fileMask, Path toPath) throws Exception;

    File moveLocalFile(Path localDir, String fileMask, Path toPath) throws Exception;

    File linkLocalFile(Path localDir, String fileMask, Path toPath) throws Exception;

    File archiveLocalFile(Path localDir, String fileName, Path archiveFile) throws Exception;

    File fetchFileTransportQuad(TransportAddress fromAddress, Time timeout, String remoteSeparator, String remotePath, String tempFileName, String filename, Path toDir) throws Exception;

    File retrieveFileTransportQuad(TransportAddress fromAddress, Time timeout, String remoteSeparator, String remotePath, String tempFileName, String filename, Path toPath) throws Exception;

    File fetchFileTransportFlagQuad(TransportAddress fromAddress, Time timeout, String remoteSeparator, boolean includeSubdirs, String tempFileName, String filename, String sshKey, String destinationName, Path toDir) throws Exception;

    File retrieveFileTransportFlagQuad(TransportAddress fromAddress, Time timeout, String remoteSeparator, boolean includeSubdirs, String tempFileName, String filename, String sshKey, String destinationName, Path toPath) throws Exception;

    File fetchFileFlagPath(String remoteDir, String filemask, String includeSubdirs, boolean retry, String filename, Path toDir) throws Exception;

    File retrieveFileFlagPath(String remoteDir, String filemask, String includeSubdirs, boolean retry, String filename, Path toPath) throws Exception;

    File fetchFileQuadPath(String tempFileName, String filename, String sourceName, String wildcard, String destinationName, Path toDir) throws Exception;

    File fetchFileTriplePath(String tempFileName, String filename, String sourceName, String wildcard, Path toDir) throws Exception;

    File retrieveFileQuadPath(String tempFileName, String filename, String sourceName, String wildcard, String destinationName, Path toPath) throws Exception;

    File retrieveFileTriplePath(String tempFileName, String filename, String sourceName, String wildcard, Path toPath) throws Exception;

    File copyFileFlagPath(String remoteDir, String wildcard, String sshKey, boolean includeSubdirs, String tempFileName, Path destinationDir) throws Exception;

    File moveFileFlagPath(String remoteDir, String wildcard, String sshKey, boolean includeSubdirs, String tempFileName, Path destinationDir) throws Exception;

    File fetchFileByTimeQuint(Time pausePeriod, String tempDir, String filename, String sourceName, String wildcard, String destinationName, Path toDir) throws Exception;

    File retrieveFileByTimeQuint(Time pausePeriod, String tempDir, String filename, String sourceName, String wildcard, String destinationName, Path toPath) throws Exception;

    File fetchFileTransportTimeFlag(TransportAddress fromAddress, Time timeout, boolean includeSubdirs, String tempFileName, String filename, String sshKey, String destinationName, Path toDir) throws Exception;

    File retrieveFileTransportTimeFlag(TransportAddress fromAddress, Time timeout, boolean includeSubdirs, String tempFileName, String filename, String sshKey, String destinationName, Path toPath) throws Exception;

    File copyFileTransportTime(TransportAddress fromAddress, Time pausePeriod, String remotePath, String filename, String sshKey, String destinationName, Path toPath) throws Exception;

    File moveFileTransportTime(TransportAddress fromAddress, Time pausePeriod, String remotePath, String filename, String sshKey, String destinationName, Path toPath) throws Exception;

    File fetchFileTransportPath(TransportAddress fromAddress, String remoteSeparator, String remotePath, String tempFileName, String filename, Path toDir) throws Exception;

    File retrieveFileTransportPath(TransportAddress fromAddress, String remoteSeparator, String remotePath, String tempFileName, String filename, Path toPath) throws Exception;

    File fetchFileTransportStringFlag(TransportAddress fromAddress, String remoteSeparator, boolean includeSubdirs, String tempFileName, String filename, String sshKey, String destinationName, Path toDir) throws Exception;

    File retrieveFileTransportStringFlag(TransportAddress fromAddress, String remoteSeparator, boolean includeSubdirs, String tempFileName, String filename, String sshKey, String destinationName, Path toPath) throws Exception;
}
