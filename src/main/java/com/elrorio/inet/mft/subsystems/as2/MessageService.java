package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.UtilException;
import com.elrorio.util.Time;
import com.elrorio.util.Provider2;

import java.util.List;

public interface MessageService extends Provider2 {

    List<AS2MessageInfo> listMessageInfos(String id) throws UtilException;

    Page<AS2MessageInfo> pageMessageInfos(String domain, PageRequest pageRequest, String... flows) throws UtilException;

    List<AS2MessageRecord> listMessageRecords(String id) throws UtilException;

    long countMessages(String id, MessageDirection direction, long fromTime, long toTime) throws UtilException;

    AS2MessageRecord getMessageRecord(String messageId) throws UtilException;

    AS2MessageRecord findMessage(String id, String mdnId, String... messages) throws UtilException;

    AS2RequestRecord getRequest(String messageId) throws UtilException;

    AS2ReceiptRecord getReceipt(String mdnId) throws UtilException;

    AS2RequestRecord getRequestRecord(String id, MessageDirection direction, String messageId) throws UtilException;

    boolean exists(String mdnId) throws UtilException;

    AS2ReceiptRecord getReceiptRecord(String id, MessageDirection direction, String mdnId) throws UtilException;

    AS2MessageRecord storeMessage(String domain, AS2MessageRecord record) throws UtilException;

    void deleteMessages(String domain, String messages, String... mdnIds) throws UtilException;

    void purgeOlderThan(String id, Time before) throws UtilException;

    void deleteMessage(String messageId) throws UtilException;

    void clear() throws UtilException;

}
