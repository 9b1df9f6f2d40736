package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Page;

import java.util.List;

public interface OftpMessageStore {

    void saveMessage(OftpMessageRecord messageRecord) throws SubsystemException9;

    OftpRequestRecord findRequestRecord(String tradingPartner, long msgId, MessageDirection direction)
        throws SubsystemException9;

    List<OftpMessageInfo> listMessages() throws SubsystemException9;

    Page<OftpMessageInfo> searchMessages(TransferSettings transferSettings) throws SubsystemException9;

    List<OftpMessageRecord> listAllRecords() throws SubsystemException9;

    OftpMessageRecord findMessage(String id) throws SubsystemException9;

    void deleteMessages(String... ids) throws SubsystemException9;

}
