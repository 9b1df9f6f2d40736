/*
 * Adapts a TaskOwner to Runnable: each run() calls the owner's runTask on whatever thread runs it.
 */
package com.elrorio.util;

class OwnerRunnable implements Runnable {
    final TaskOwner owner;

    OwnerRunnable(TaskOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.runTask();
    }
}
