/*
 * Declares the persistence contract for OFTP message records: saving them, creating a request
 * record for a service, event id and direction, listing or paging message summaries, fetching full
 * records and removing records by id. Every operation reports failures as WrappedException.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

/**
 * OftpMessageStore provides an interface that allows to save, delete, and access OftpMessages.
 */
public interface OftpMessageStore extends Repository {

    void save(OftpMessageRecord message) throws WrappedException;

    OftpRequestRecord createRequest(String serviceName, String eventId, MessageDirection direction) throws WrappedException;

    List<OftpMessageInfo> listMessages() throws WrappedException;

    Page<OftpMessageInfo> pageMessages(PageRequest request) throws WrappedException;

    List<OftpMessageRecord> listMessageRecords() throws WrappedException;

    OftpMessageRecord findRecord(String id) throws WrappedException;

    /**
     * Takes ids as varargs, so a single call can remove several messages, and a call with no ids
     * is allowed by the signature.
     */
    void removeMessages(String... messageIds) throws WrappedException;

}
