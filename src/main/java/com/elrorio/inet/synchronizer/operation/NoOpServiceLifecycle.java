/*
 * ServiceLifecycle whose start and stop do nothing; ServiceLifecycle.NO_OP holds one.
 */
package com.elrorio.inet.synchronizer.operation;

class NoOpServiceLifecycle implements ServiceLifecycle {
    @Override
    public void start() throws Exception {
    }

    @Override
    public void stop() {
    }
}
