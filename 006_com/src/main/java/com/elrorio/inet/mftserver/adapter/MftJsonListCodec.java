/*
 * Converts lists of triggers, trigger templates, accounts, contacts, trading partners, reports,
 * certificates, PGP keys and server keys to and from JSON streams. Each writer serializes the
 * whole list as one JSON array. Each reader builds a reader for the element type and walks a
 * MappingIterator into a LinkedList. Triggers, templates, accounts, contacts, trading partners and
 * reports use static mappers held by other adapter classes, so their JSON shape follows those
 * classes' settings. Certificates and keys use a fresh copy of this class's mapper with null
 * skipping. Mapping errors raised during iteration come back to callers as IOException, with
 * location and path details when they are available.
 */
package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.RuntimeJsonMappingException;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.operation.JsonCertificateData;
import com.elrorio.inet.mftserver.operation.JsonListCodec;
import com.elrorio.inet.mftserver.operation.JsonPgpKeyData;
import com.elrorio.inet.mftserver.operation.JsonServerKeyData;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData;
import com.elrorio.inet.vfs.Account;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class MftJsonListCodec implements JsonListCodec {

    /**
     * Base mapper for certificates and keys. It is used only through copy(), never directly. Empty
     * beans serialize without error, and unknown JSON properties are ignored, so extra fields in
     * the input do not fail a read.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Override
    public void writeTriggers(List<Trigger> triggers, OutputStream outputStream) throws IOException {
        // Uses the mapper owned by SqlTriggerRepository, so triggers read back through
        // readTriggers with the same configuration.
        SqlTriggerRepository.mapper.writeValue(outputStream, triggers);
    }

    @Override
    public List<Trigger> readTriggers(InputStream inputStream) throws IOException {
        // The reader is bound to the element type, not to List. readValues then unwraps a
        // root-level JSON array and yields its elements one by one.
        ObjectReader reader = SqlTriggerRepository.mapper.readerFor(Trigger.class);
        try {
            List<Trigger> result = new LinkedList<>();
            // Malformed elements surface from hasNext or next as the unchecked
            // RuntimeJsonMappingException, which the catch converts. Errors raised while opening
            // the stream are already IOException and pass straight through. An empty array gives
            // an empty list.
            MappingIterator<Trigger> it = reader.readValues(inputStream);
            while (it.hasNext()) {
                result.add((Trigger) it.next());
            }
            return result;
        } catch (RuntimeJsonMappingException e) {
            // The conversion lets callers handle every read failure through the declared
            // IOException.
            IOException cause = this.toIOException(e);
            throw cause;
        }
    }

    @Override
    public void writeTriggerTemplates(List<TriggerTemplateData> triggerTemplates, OutputStream outputStream) throws IOException {
        // Templates use the static mapper from TriggerTemplateJsonMapper, and readTriggerTemplates
        // reads with the same one.
        TriggerTemplateJsonMapper.mapper.writeValue(outputStream, triggerTemplates);
    }

    @Override
    public List<TriggerTemplateData> readTriggerTemplates(InputStream inputStream) throws IOException {
        ObjectReader reader = TriggerTemplateJsonMapper.mapper.readerFor(TriggerTemplateData.class);
        try {
            List<TriggerTemplateData> result = new LinkedList<>();
            MappingIterator<TriggerTemplateData> it = reader.readValues(inputStream);
            while (it.hasNext()) {
                result.add((TriggerTemplateData) it.next());
            }
            return result;
        } catch (RuntimeJsonMappingException e) {
            IOException cause = this.toIOException(e);
            throw cause;
        }
    }

    @Override
    public void writeAccounts(List<Account> templates, OutputStream outputStream) throws IOException {
        // Accounts are written and read with AccountJsonMapper's mapper, so both directions agree
        // on the format.
        AccountJsonMapper.mapper.writeValue(outputStream, templates);
    }

    @Override
    public List<Account> readAccounts(InputStream inputStream) throws IOException {
        ObjectReader reader = AccountJsonMapper.mapper.readerFor(Account.class);
        try {
            List<Account> result = new LinkedList<>();
            MappingIterator<Account> it = reader.readValues(inputStream);
            while (it.hasNext()) {
                result.add((Account) it.next());
            }
            return result;
        } catch (RuntimeJsonMappingException e) {
            IOException cause = this.toIOException(e);
            throw cause;
        }
    }

    @Override
    public void writeContacts(List<Contact> templates, OutputStream outputStream) throws IOException {
        // Contacts use ContactJsonMapper's mapper in both directions.
        ContactJsonMapper.mapper.writeValue(outputStream, templates);
    }

    @Override
    public List<Contact> readContacts(InputStream inputStream) throws IOException {
        ObjectReader reader = ContactJsonMapper.mapper.readerFor(Contact.class);
        try {
            List<Contact> result = new LinkedList<>();
            MappingIterator<Contact> it = reader.readValues(inputStream);
            while (it.hasNext()) {
                result.add((Contact) it.next());
            }
            return result;
        } catch (RuntimeJsonMappingException e) {
            IOException cause = this.toIOException(e);
            throw cause;
        }
    }

    @Override
    public void writeTradingPartners(List<TradingPartner> templates, OutputStream outputStream) throws IOException {
        // Trading partners share SqlTradingPartnerStore's objectMapper, the same one
        // readTradingPartners uses.
        SqlTradingPartnerStore.objectMapper.writeValue(outputStream, templates);
    }

    @Override
    public List<TradingPartner> readTradingPartners(InputStream inputStream) throws IOException {
        ObjectReader reader = SqlTradingPartnerStore.objectMapper.readerFor(TradingPartner.class);
        try {
            List<TradingPartner> result = new LinkedList<>();
            MappingIterator<TradingPartner> it = reader.readValues(inputStream);
            while (it.hasNext()) {
                result.add((TradingPartner) it.next());
            }
            return result;
        } catch (RuntimeJsonMappingException e) {
            IOException cause = this.toIOException(e);
            throw cause;
        }
    }

    @Override
    public void writeReports(List<Report> reports, OutputStream outputStream) throws IOException {
        // Reports can only be written here, since this class has no matching reader.
        ReportJsonMapper.mapper.writeValue(outputStream, reports);
    }

    @Override
    public void writeCertificates(List<JsonCertificateData> certificates, OutputStream outputStream) throws IOException {
        // A new configured copy is built on every call. The null-skipping overrides therefore
        // never touch the shared static mapper.
        ObjectMapper mapper = this.newConfiguredMapper();
        mapper.writeValue(outputStream, certificates);
    }

    @Override
    public List<JsonCertificateData> readCertificates(InputStream inputStream) throws IOException {
        // Reading with the null-skipping copy means a JSON null for a property leaves that field
        // at its constructed default rather than setting it to null.
        ObjectReader reader = this.newConfiguredMapper().readerFor(JsonCertificateData.class);
        try {
            List<JsonCertificateData> result = new LinkedList<>();
            MappingIterator<JsonCertificateData> it = reader.readValues(inputStream);
            while (it.hasNext()) {
                result.add((JsonCertificateData) it.next());
            }
            return result;
        } catch (RuntimeJsonMappingException e) {
            IOException cause = this.toIOException(e);
            throw cause;
        }
    }

    @Override
    public void writePgpKeys(List<JsonPgpKeyData> pgpKeys, OutputStream outputStream) throws IOException {
        ObjectMapper mapper = this.newConfiguredMapper();
        mapper.writeValue(outputStream, pgpKeys);
    }

    @Override
    public List<JsonPgpKeyData> readPgpKeys(InputStream inputStream) throws IOException {
        ObjectReader reader = this.newConfiguredMapper().readerFor(JsonPgpKeyData.class);
        try {
            List<JsonPgpKeyData> result = new LinkedList<>();
            MappingIterator<JsonPgpKeyData> it = reader.readValues(inputStream);
            while (it.hasNext()) {
                result.add((JsonPgpKeyData) it.next());
            }
            return result;
        } catch (RuntimeJsonMappingException e) {
            IOException cause = this.toIOException(e);
            throw cause;
        }
    }

    @Override
    public void writeServerKeys(List<JsonServerKeyData> serverKeys, OutputStream outputStream) throws IOException {
        ObjectMapper mapper = this.newConfiguredMapper();
        mapper.writeValue(outputStream, serverKeys);
    }

    @Override
    public List<JsonServerKeyData> readServerKeys(InputStream inputStream) throws IOException {
        ObjectReader reader = this.newConfiguredMapper().readerFor(JsonServerKeyData.class);
        try {
            List<JsonServerKeyData> result = new LinkedList<>();
            MappingIterator<JsonServerKeyData> it = reader.readValues(inputStream);
            while (it.hasNext()) {
                result.add((JsonServerKeyData) it.next());
            }
            return result;
        } catch (RuntimeJsonMappingException e) {
            IOException cause = this.toIOException(e);
            throw cause;
        }
    }

    // copy of the shared mapper that skips null values on deserialization
    private ObjectMapper newConfiguredMapper() {
        // copy() gives an independent mapper. Changing its configuration below does not alter
        // MftJsonListCodec.mapper, which other calls copy again.
        ObjectMapper mapper = MftJsonListCodec.mapper.copy();
        // Sets skip-on-null for String properties specifically. The next line does the same for
        // every other type as the default.
        mapper.configOverride(String.class).setSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP));
        // Nulls.SKIP makes Jackson skip the setter or field assignment when the incoming value is
        // an explicit JSON null.
        mapper.setDefaultSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP));
        return mapper;
    }

    private IOException toIOException(RuntimeJsonMappingException ex) {
        JsonMappingException cause;
        StringBuilder message;

        // Only a JsonMappingException cause carries a location and a property path, so the
        // detailed message is built just in that case.
        if (ex.getCause() instanceof JsonMappingException) {
            cause = (JsonMappingException) ex.getCause();
            message = new StringBuilder();

            try {
                if (cause.getLocation() != null) {
                    // When the parser location is known, its offset description goes first,
                    // followed by the separator.
                    cause.getLocation().appendOffsetDescription(message).append(separator);
                }
            } catch (RuntimeJsonMappingException e) {
                throw e;
            }

            // Appends the chain of property names and indexes that leads to the failing value, so
            // the message shows which element and field failed.
            cause.getPathReference(message);
            // The JsonMappingException is kept as the cause, so callers can still inspect it.
            return new IOException(message.toString(), cause);
        }

        // Any other cause is wrapped as is, and the runtime exception's own message and stack are
        // kept.
        return new IOException(ex);
    }

    /**
     * Placed between the location description and the path reference in converted error messages.
     */
    private static final String separator = "";
}
