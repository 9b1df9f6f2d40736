package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogSearch;

public interface LogSearchListener {
    void onProgress(LogSearchTask task, LogSearch search);

    void onComplete(LogSearchTask task, LogSearch search);

    void onAbort(LogSearchTask task, LogSearch search);

    void onError(LogSearchTask task, LogSearch search, Throwable error);
}
