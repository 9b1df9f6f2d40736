package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Repository;
import com.elrorio.util.Time;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface MessageService extends Repository {
    List<AS2MessageInfo> listInfos(String domainName) throws WrappedException;

    Page<AS2MessageInfo> pageInfos(String domainName, PageRequest request, String... filters) throws WrappedException;

    List<AS2MessageRecord> listRecords(String domainName) throws WrappedException;

    AS2MessageRecord getRecord(String messageId) throws WrappedException;

    AS2MessageRecord findRecord(String domainName, String messageId, String... filters) throws WrappedException;

    AS2RequestRecord getRequestRecord(String messageId) throws WrappedException;

    AS2ReceiptRecord getReceiptRecord(String messageId) throws WrappedException;

    AS2RequestRecord findRequest(String domainName, MessageDirection direction, String messageId) throws WrappedException;

    boolean containsMessage(String messageId) throws WrappedException;

    AS2ReceiptRecord findReceipt(String domainName, MessageDirection direction, String messageId) throws WrappedException;

    AS2MessageRecord saveRecord(String domainName, AS2MessageRecord record) throws WrappedException;

    void deleteMessages(String domainName, String messageId, String... messageIds) throws WrappedException;

    void updateTimestamp(String domainName, Time time) throws WrappedException;

    void retryMessage(String messageId) throws WrappedException;

    void clear() throws WrappedException;
}
