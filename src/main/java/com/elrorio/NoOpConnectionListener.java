package com.elrorio;

final class NoOpConnectionListener implements ConnectionListener {

    @Override
    public void onConnect(Connection connection) { }

    @Override
    public void onDisconnect(Connection connection) { }

}
