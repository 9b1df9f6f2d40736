package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.as2.protocol.AS2Receipt;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.RemoteResourceService;
import com.elrorio.inet.mft.subsystems.TradingPartnerStore;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.as2.MessageDirection;
import com.elrorio.inet.mft.subsystems.as2.MessageService;
import com.elrorio.inet.mft.subsystems.as2.MessageStatus;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mftserver.operation.key.CertificateRepository;
import com.elrorio.inet.mftserver.operation.key.CertificateScope;
import com.elrorio.inet.mftserver.operation.key.CertificateSummary;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.Time;
import com.elrorio.util.UtilException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * The receipt handler on an AS2 message store that holds no sent message (the records of sent messages can't be
 * made here: their class decodes an emptied string table when it is initialized).
 */
public class As2ReceiptRecorderTest {

    @Test
    public void looksForTheSentMessageInEveryDomainAndRefusesAReceiptThatAnswersNone() throws Exception {
        RecordingMessages messages = new RecordingMessages();
        NamedEntityRegistry domains = new NamedEntityRegistry() {
            @Override
            public synchronized String[] getNames() {
                return new String[] {"north", "south"};
            }
        };
        Unused unused = new Unused();
        As2ReceiptRecorder recorder = new As2ReceiptRecorder(domains, messages, unused, unused, unused);
        try {
            recorder.handle(receipt("processed", null), "partner.example", "/as2/receipts");
            fail("a receipt of no sent message was taken");
        } catch (ObjectNotFoundException expected) {
            assertTrue(expected.getMessage().contains("<msg-1@partner>"));
        }
        assertEquals("[north OUTGOING <msg-1@partner>, south OUTGOING <msg-1@partner>]", messages.lookups.toString());
        assertEquals(0, messages.stored);
    }

    @Test
    public void aProcessedDispositionWithoutErrorMeansSuccess() {
        assertEquals(MessageStatus.SUCCESS, As2ReceiptRecorder.statusOf(receipt("processed", null)));
        assertEquals(MessageStatus.SUCCESS, As2ReceiptRecorder.statusOf(receipt("processed", "warning: duplicate-document")));
        assertEquals(MessageStatus.FAILURE, As2ReceiptRecorder.statusOf(receipt("processed", "error: decryption-failed")));
        assertEquals(MessageStatus.FAILURE, As2ReceiptRecorder.statusOf(receipt("failed", "failure: unsupported")));
    }

    private static AS2Receipt receipt(String disposition, String modifier) {
        return new AS2Receipt("<mdn-1@partner>", "PARTNER", "SERVER", "Receipt", new Date(), "<msg-1@partner>",
                disposition, modifier, "Partner AS2", "rfc822; SERVER", null, null, null, null, null, null,
                "Your message was received.", null, null);
    }

    /** Holds no sent message, as the store answers: not found, wrapped. */
    private static class RecordingMessages implements MessageService {
        final List<String> lookups = new ArrayList<>();
        int stored;

        @Override
        public AS2RequestRecord getRequestRecord(String domain, MessageDirection direction, String messageId)
                throws UtilException {
            lookups.add(domain + " " + direction + " " + messageId);
            throw UtilException.wrap(new NotFoundException("No message " + messageId));
        }

        @Override
        public AS2MessageRecord storeMessage(String domain, AS2MessageRecord record) {
            stored++;
            return record;
        }

        @Override
        public Object get() {
            return this;
        }

        @Override
        public List<AS2MessageInfo> listMessageInfos(String id) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Page<AS2MessageInfo> pageMessageInfos(String domain, PageRequest pageRequest, String... flows) {
            throw new UnsupportedOperationException();
        }

        @Override
        public List<AS2MessageRecord> listMessageRecords(String id) {
            throw new UnsupportedOperationException();
        }

        @Override
        public long countMessages(String id, MessageDirection direction, long fromTime, long toTime) {
            throw new UnsupportedOperationException();
        }

        @Override
        public AS2MessageRecord getMessageRecord(String messageId) {
            throw new UnsupportedOperationException();
        }

        @Override
        public AS2MessageRecord findMessage(String id, String mdnId, String... messages) {
            throw new UnsupportedOperationException();
        }

        @Override
        public AS2RequestRecord getRequest(String messageId) {
            throw new UnsupportedOperationException();
        }

        @Override
        public AS2ReceiptRecord getReceipt(String mdnId) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean exists(String mdnId) {
            throw new UnsupportedOperationException();
        }

        @Override
        public AS2ReceiptRecord getReceiptRecord(String id, MessageDirection direction, String mdnId) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void deleteMessages(String domain, String messages, String... mdnIds) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void purgeOlderThan(String id, Time before) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void deleteMessage(String messageId) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * The partners, reverse proxies and certificates, which the path under test does not reach (a proxy class
     * would initialize the types of their methods, some of which decode emptied tables).
     */
    private static class Unused implements TradingPartnerStore, RemoteResourceService, CertificateRepository {
        public List<String> listNames(String domain, Set<String> traits, String... accountIds) { throw new UnsupportedOperationException(); }
        public TradingPartner findPartner(String domain, String id) { throw new UnsupportedOperationException(); }
        public TradingPartner findPartnerIn(String domain, String name, String... accountIds) { throw new UnsupportedOperationException(); }
        public TradingPartner getPartner(String domain, String id) { throw new UnsupportedOperationException(); }
        public TradingPartner lookupPartner(String domain, String name) { throw new UnsupportedOperationException(); }
        public Page<TradingPartner> pagePartners(String domain, PageRequest pageRequest, String... accountIds) { throw new UnsupportedOperationException(); }
        public int countPartners(String domain) { throw new UnsupportedOperationException(); }
        public TradingPartner savePartner(String domain, TradingPartner partner) { throw new UnsupportedOperationException(); }
        public TradingPartner updatePartner(String domain, TradingPartner partner) { throw new UnsupportedOperationException(); }
        public void deletePartner(String domain, String name, String... accountIds) { throw new UnsupportedOperationException(); }
        public void deletePartners(String accountIds) { throw new UnsupportedOperationException(); }
        public void clear() { throw new UnsupportedOperationException(); }
        public List<String> listNames(String type, String... indexName) { throw new UnsupportedOperationException(); }
        public RemoteResourceDescriptor getDescriptor(String type, String name) { throw new UnsupportedOperationException(); }
        public ResourceDescriptor getDescriptorWithOptions(String type, String name, String... namespaceIndex) { throw new UnsupportedOperationException(); }
        public Page<RemoteResourceDescriptor> pageDescriptors(String type, PageRequest request, String... indexName) { throw new UnsupportedOperationException(); }
        public RemoteResourceDescriptor create(String name, RemoteResourceDescriptor descriptor) { throw new UnsupportedOperationException(); }
        public RemoteResourceDescriptor update(String name, RemoteResourceDescriptor descriptor) { throw new UnsupportedOperationException(); }
        public void move(String name, String index, String... newNamespace) { throw new UnsupportedOperationException(); }
        public void remove(String name) { throw new UnsupportedOperationException(); }
        public List<CertificateSummary> listCertificates(CertificateScope context) { throw new UnsupportedOperationException(); }
        public CertificateSummary getCertificate(String name, CertificateScope context) { throw new UnsupportedOperationException(); }
        public List<HostCertificate> listHostCertificates(CertificateScope context) { throw new UnsupportedOperationException(); }
        public HostCertificate getHostCertificate(String name, CertificateScope context) { throw new UnsupportedOperationException(); }
        public boolean hasCertificate(String name, CertificateScope context) { throw new UnsupportedOperationException(); }
        public CertificateSummary toCertificateSummary(HostCertificate certificate, CertificateScope context) { throw new UnsupportedOperationException(); }
        public void importCertificate(String name, CertificateScope context, boolean overwriteExisting) { throw new UnsupportedOperationException(); }
        public void removeCertificate(String name, CertificateScope context) { throw new UnsupportedOperationException(); }
        public void clearCertificates(CertificateScope context) { throw new UnsupportedOperationException(); }
    }
}
