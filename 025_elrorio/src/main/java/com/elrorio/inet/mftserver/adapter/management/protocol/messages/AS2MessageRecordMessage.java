/*
 * Carries one AS2MessageRecord; accept dispatches to the handler's visitAS2MessageRecord together
 * with the connection passed in.
 */
package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.net.connection.MessageConnection;

@ApplicationMarker
public class AS2MessageRecordMessage implements Message<AS2MessageRecordMessageHandler> {

    private static final String label = "".intern();
    private AS2MessageRecord record;

    public AS2MessageRecordMessage(AS2MessageRecord record) {
        Assert.notNull(record);
        this.record = record;
    }

    /**
     * record stays null until setRecord runs; toString then prints null after the label.
     */
    public AS2MessageRecordMessage() {
    }

    @Override
    public void accept(AS2MessageRecordMessageHandler handler, MessageConnection<Message> con) {
        handler.visitAS2MessageRecord(this, con);
    }

    public AS2MessageRecord getRecord() {
        return record;
    }

    /**
     * Assert.notNull here and in the constructor keeps record non-null once assigned; only the
     * no-arg constructor leaves it null.
     */
    public void setRecord(AS2MessageRecord record) {
        Assert.notNull(record);
        this.record = record;
    }

    @Override
    public String toString() {
        return label + record + '}';
    }
}
