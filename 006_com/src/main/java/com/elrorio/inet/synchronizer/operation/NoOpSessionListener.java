/*
 * Session listener whose started and completed callbacks do nothing; AgentSessionFactory attaches
 * one to every session it creates.
 */
package com.elrorio.inet.synchronizer.operation;

class NoOpSessionListener implements SessionListener {
    final AgentSessionFactory sessionFactory;

    private NoOpSessionListener(final AgentSessionFactory sessionFactory) {

        this.sessionFactory = sessionFactory;
    }

    @Override
    public void onSessionStarted(final AgentFileService service) {

    }

    @Override
    public void onSessionCompleted(final AgentFileService service) {

    }

    /**
     * The tag argument is not kept, so null, which is what AgentSessionFactory passes, is
     * accepted.
     */
    NoOpSessionListener(final AgentSessionFactory sessionFactory, final AdapterTag tag) {

        this(sessionFactory);
    }
}
