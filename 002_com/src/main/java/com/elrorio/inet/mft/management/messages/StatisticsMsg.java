/*
 * Wraps a Statistics object as a manager message whose reported name is
 * MANAGER_DOMAIN_STATISTICS_MSG. Unlike the other messages here, it has no createOutgoing, so the
 * caller must supply the id. The nested Assembler stores and restores the single Statistics object
 * through XmlObjectAssembler, and accept dispatches to the nested Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StatisticsMsg extends ManagerMsg {

    private final Statistics statistics;

    /**
     * Both callers and Assembler.restore supply the id directly. The statistics must not be null,
     * which also applies to what restore decodes.
     */
    public StatisticsMsg(Session session, long id, Statistics statistics) {
        super(session, id);

        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public String getName() {
        return "MANAGER_DOMAIN_STATISTICS_MSG";
    }

    /**
     * Only the id goes into this text, not the statistics.
     */
    public String getParametersString() {
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * The handler must implement StatisticsMsg.Handler, or the cast throws ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 81;
        }

        public Class getMessageClass() {
            return StatisticsMsg.class;
        }

        public void store(ManagerMsg managerMsg, OutputStream out) throws IOException {
            StatisticsMsg msg = (StatisticsMsg) managerMsg;

            XmlObjectAssembler.store(msg.getStatistics(), out);
        }

        /**
         * The cast requires that the stream object was stored as a Statistics.
         */
        public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
            Statistics statistics = (Statistics) XmlObjectAssembler.restore(in);
            return new StatisticsMsg(session, id, statistics);
        }
    }

    public interface Handler extends EventHandler {

        void handle(StatisticsMsg message);
    }


}
