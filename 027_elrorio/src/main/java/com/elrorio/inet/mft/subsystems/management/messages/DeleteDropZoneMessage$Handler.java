/*
 * Callback interface that DeleteDropZoneMessage.accept calls with the message and its management
 * connection.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public interface DeleteDropZoneMessage$Handler extends Message.HandlerBase {

    public void handle(DeleteDropZoneMessage message, ManagementConnection connection);

}
