package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Provider2;
import com.elrorio.util.Time;
import com.elrorio.util.UtilException;

import java.util.List;

public interface OftpMessageService extends Provider2 {
    List<OftpMessageInfo> listMessageInfo(String clusterId) throws UtilException;
    Page<OftpMessageInfo> pageMessageInfo(String clusterId, PageRequest pageRequest, String... filters) throws UtilException;
    List<OftpMessageRecord> listMessages(String clusterId) throws UtilException;
    
    long countMessages(String clusterId, MessageDirection direction, long from, long to) throws UtilException;
    
    OftpMessageRecord getMessage(String messageId) throws UtilException;
    OftpMessageRecord findMessage(String clusterId, String nodeId, String... filters) throws UtilException;
    OftpRequestRecord findRequest(String clusterId, String nodeId, String filename, MessageDirection direction) throws UtilException;
    OftpMessageRecord updateMessage(String clusterId, OftpMessageRecord messageRecord) throws UtilException;

    void removeMessages(String clusterId, String nodeId, String... filters) throws UtilException;

    void purgeOlderThan(String clusterId, Time time) throws UtilException;

    void delete(String messageId) throws UtilException;
    void clear() throws UtilException;
}
