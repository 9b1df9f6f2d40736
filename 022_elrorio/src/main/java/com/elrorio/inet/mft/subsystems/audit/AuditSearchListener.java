package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogSearch;

public interface AuditSearchListener {
    void onProgress(AuditSearchTask task, LogSearch search);
    void onCompleted(AuditSearchTask task, LogSearch search);
    void onStopped(AuditSearchTask task, LogSearch search);
    void onFailed(AuditSearchTask task, LogSearch search, Throwable cause);
}
