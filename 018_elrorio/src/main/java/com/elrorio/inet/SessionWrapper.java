package com.elrorio.inet;

final class SessionWrapper implements ControlConnection {

    private FileListing session;
    
    SessionWrapper(FileListing session) {
        com.elrorio.Preconditions2.requireNonNull(session);
        this.session = session;
    }

    public FileListing getSession() {
        return session;
    }
    
    @Override
    public void send(String command) throws InetCheckedException {
        session.sendCommand(command);
    }
        
    @Override
    public String receive() throws InetCheckedException {
        session.flush();
        return session.getResponse();
    }
}
