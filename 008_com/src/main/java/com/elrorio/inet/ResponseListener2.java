/*
 * Packet visitor that also takes WindowEvent2 responses through onResponse.
 */
package com.elrorio.inet;

public interface ResponseListener2 extends PacketVisitor2 {

    void onResponse(WindowEvent2 resp);
}
