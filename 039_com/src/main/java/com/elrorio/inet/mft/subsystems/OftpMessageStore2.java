package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Repository;
import com.elrorio.util.Time;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface OftpMessageStore2 extends Repository {

    List<OftpMessageInfo> listMessageInfo(String subsystem) throws WrappedException;

    Page<OftpMessageInfo> pageMessageInfo(String subsystem, PageRequest pageRequest, String... standIds) throws WrappedException;

    List<OftpMessageRecord> listMessageRecords(String subsystem) throws WrappedException;

    OftpMessageRecord getMessageRecord(String id) throws WrappedException;

    OftpMessageRecord createMessage(String server, String filename, String... stands) throws WrappedException;

    OftpRequestRecord createRequest(String server, String filename, String stand, MessageDirection direction) throws WrappedException;

    OftpMessageRecord updateMessage(String id, OftpMessageRecord record) throws WrappedException;

    void removeMessages(String subsystem, String filename, String... stands) throws WrappedException;

    void setExpiry(String id, Time expiry) throws WrappedException;

    void deleteMessage(String id) throws WrappedException;

    void clear() throws WrappedException;
}
