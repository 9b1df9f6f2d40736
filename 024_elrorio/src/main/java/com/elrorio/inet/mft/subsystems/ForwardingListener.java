/*
 * Passes Attachable callbacks on to the enclosing AttachableHost: bindTo calls onBound and
 * attachHandlers calls onHandlersAttached.
 */
package com.elrorio.inet.mft.subsystems;

class ForwardingListener implements Attachable {
    final AttachableHost outer;
    ForwardingListener(AttachableHost outer) {
        this.outer = outer;
    }

    @Override
    public void bindTo(Configurable configurable) {
        outer.onBound();
    }

    @Override
    public void attachHandlers() {
        outer.onHandlersAttached();
    }
}
