/*
 * Declares the storage contract for AS2 message records: listing full records or summary infos,
 * paging, lookup by store id or by direction and message id, existence checks, saving and
 * deleting. FileAS2MessageStore implements it over a directory of encrypted files.
 */
package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.UtilException;
import com.elrorio.util.Provider2;

import java.util.List;

public interface AS2MessageStore extends Provider2
{
    List<AS2MessageInfo> listInfos() throws UtilException;

    Page<AS2MessageInfo> getPage( PageRequest request ) throws UtilException;

    List<AS2MessageRecord> listRecords() throws UtilException;

    AS2MessageRecord getRecord( String id ) throws UtilException;

    AS2RequestRecord getRequestRecord( MessageDirection direction, String messageId ) throws UtilException;

    AS2ReceiptRecord getReceiptRecord( MessageDirection direction, String messageId ) throws UtilException;

    boolean exists( String messageId ) throws UtilException;

    void save( AS2MessageRecord record ) throws UtilException;

    void delete( String... ids ) throws UtilException;
}
