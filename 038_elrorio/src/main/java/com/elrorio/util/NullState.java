package com.elrorio.util;

final class NullState extends State {
    /** {@inheritDoc} */
    @Override
    public void accept(StateAction action, ActionQueue queue) throws StateActionException {
    }
}
