package com.elrorio.inet;

final class NoOpListener implements Packet {

    @Override
    public void apply(Connection connection, long count) {
    }

}
