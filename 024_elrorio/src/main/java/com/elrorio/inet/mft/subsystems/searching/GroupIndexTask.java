package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.Group;

class GroupIndexTask implements Runnable {

    final GroupIndexer indexer;
    final Group object;
    final SearchIndexService this$0;

    GroupIndexTask(SearchIndexService service, GroupIndexer indexer, Group object) {
        this$0 = service;
        this.indexer = indexer;
        this.object = object;
    }

    public void run() {
        indexer.evaluate(object);
    }

}
