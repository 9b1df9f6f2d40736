package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class SessionFactoryCallbackTask
        extends TimerTask {
    final DomainSessionFactory owner;

    SessionFactoryCallbackTask(DomainSessionFactory domainSessionFactory) {
        owner = domainSessionFactory;
    }

    @Override
    public void run() {
        owner.runScheduledTasks();
    }
}
