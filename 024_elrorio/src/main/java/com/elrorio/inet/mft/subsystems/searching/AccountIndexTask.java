package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.Account;

class AccountIndexTask implements Runnable {

    final AccountIndexer indexer;
    final Account object;
    final SearchIndexService this$0;

    AccountIndexTask(SearchIndexService service, AccountIndexer indexer, Account object) {
        this$0 = service;
        this.indexer = indexer;
        this.object = object;
    }

    public void run() {
        indexer.evaluate(object);
    }
}
