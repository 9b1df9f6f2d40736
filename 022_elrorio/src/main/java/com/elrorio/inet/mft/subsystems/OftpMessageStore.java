package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Repository;

import java.util.List;

public interface OftpMessageStore extends Repository {

    void save(OftpMessageRecord record) throws FlowGuard;
    OftpRequestRecord createRequestRecord(String messageId, String partner, MessageDirection direction) throws FlowGuard;
    List<OftpMessageInfo> listMessageInfos() throws FlowGuard;
    Page<OftpMessageInfo> pageMessageInfos(PageRequest request) throws FlowGuard;
    List<OftpMessageRecord> listMessageRecords() throws FlowGuard;
    OftpMessageRecord findMessageRecord(String messageId) throws FlowGuard;
    void deleteMessages(String... messageIds) throws FlowGuard;
}
