package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface OftpMessageStore extends Repository {

    public abstract void saveRecord(OftpMessageRecord messageRecord) throws WrappedException;

    public abstract OftpRequestRecord openRequest(String partnerName, String messageId, MessageDirection messageDirection) throws WrappedException;

    public abstract List<OftpMessageInfo> listMessages() throws WrappedException;

    public abstract Page<OftpMessageInfo> pageMessages(PageRequest pageRequest) throws WrappedException;

    public abstract List<OftpMessageRecord> listRecords() throws WrappedException;

    public abstract OftpMessageRecord getRecord(String messageId) throws WrappedException;

    public abstract void deleteMessages(String... messageIds) throws WrappedException;
}
