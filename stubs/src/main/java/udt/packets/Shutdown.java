/*
 * Stand-in for the UDT library's Shutdown control packet (see udt.UDPEndPoint): sent through an end
 * point, it ends the output of the session it names.
 */
package udt.packets;

import udt.Session;

public class Shutdown {

    private long destinationId;
    private Session session;

    public void setDestinationID(long destinationId) {
        this.destinationId = destinationId;
    }

    public long getDestinationID() {
        return destinationId;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
