package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.Group;

class GroupEvaluationTask implements Runnable {

    final GroupIndexer evaluator;

    final Group group;
    final SearchingService owner;

    GroupEvaluationTask(SearchingService owner, GroupIndexer evaluator, Group group) {
        this.owner = owner;
        this.evaluator = evaluator;
        this.group = group;
    }

    public void run() {
        evaluator.evaluate(group);
    }

}
