package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogSearch;

public interface SearchListener {

    void onProgress(SearchTask task, LogSearch search);

    void onCompleted(SearchTask task, LogSearch search);

    void onStopped(SearchTask task, LogSearch search);

    void onFailed(SearchTask task, LogSearch search, Throwable throwable);

}
