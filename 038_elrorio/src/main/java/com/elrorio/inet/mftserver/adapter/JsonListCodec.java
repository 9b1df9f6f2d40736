/*
 * Converts lists of triggers, trigger templates, accounts, contacts, trading partners,
 * certificates, PGP keys and server keys to and from JSON for the ListSerializer contract. Each
 * write method serializes the whole list in one writeValue call, which produces a single JSON
 * array. Each read method walks the input element by element with a MappingIterator and collects
 * the results into a new LinkedList. The first five types use static mappers held on separate
 * classes. The three key types each use a fresh copy of MAPPER from createMapper, which also skips
 * JSON nulls.
 */
package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.operation.ListSerializer;
import com.elrorio.inet.mftserver.operation.key.JsonCertificateData;
import com.elrorio.inet.mftserver.operation.key.JsonPgpKeyData;
import com.elrorio.inet.mftserver.operation.key.JsonServerKeyData;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData;
import com.elrorio.inet.vfs.Account;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class JsonListCodec implements ListSerializer {

    /**
     * Base settings for the key-data mappers. With FAIL_ON_EMPTY_BEANS off, an object with no
     * serializable properties is written as {} instead of raising an error. With
     * FAIL_ON_UNKNOWN_PROPERTIES off, JSON fields with no matching property are ignored on read.
     * In this class it is never used directly, only as the template that createMapper copies.
     */
    private static final ObjectMapper MAPPER =
            new ObjectMapper()
                    .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);


    @Override
    public void writeTriggers(List<Trigger> triggers, OutputStream out) throws IOException {
        TriggerJsonMapper.MAPPER.writeValue(out, triggers);
    }

    @Override
    public List<Trigger> readTriggers(InputStream input) throws IOException {
        // Reading goes element by element rather than binding to a List type. readValues on a
        // root-level JSON array iterates over its elements, so an empty array [] gives an empty
        // list and each element is bound as one Trigger. Every read method below repeats this
        // loop.
        ObjectReader reader = TriggerJsonMapper.MAPPER.readerFor(Trigger.class);
        List<Trigger> result = new LinkedList<>();
        for (MappingIterator<Trigger> valueIterator = reader.readValues(input);
             valueIterator.hasNext();
                ) {
            result.add(valueIterator.next());
        }
        return result;
    }

    @Override
    public void writeTriggerTemplates(List<TriggerTemplateData> templateData, OutputStream out) throws IOException {
        TriggerTemplateJsonMapper.MAPPER.writeValue(out, templateData);
    }

    @Override
    public List<TriggerTemplateData> readTriggerTemplates(InputStream input) throws IOException {
        // Reads through the same mapper that writeTriggerTemplates writes with, so the JSON shape
        // produced on write is the shape expected here.
        ObjectReader reader = TriggerTemplateJsonMapper
                .MAPPER
                .readerFor(TriggerTemplateData.class);
        List<TriggerTemplateData> result = new LinkedList<>();
        for (MappingIterator<TriggerTemplateData> iterator = reader.readValues(input);
             iterator.hasNext();
             ) {
            result.add(iterator.next());
        }
        return result;
    }

    @Override
    public void writeAccounts(List<Account> connections, OutputStream out) throws IOException {
        AccountJsonMapper.MAPPER.writeValue(out, connections);
    }

    @Override
    public List<Account> readAccounts(InputStream input) throws IOException {
        // Input is expected in the shape writeAccounts produces, since both directions go through
        // AccountJsonMapper.MAPPER.
        ObjectReader reader = AccountJsonMapper.MAPPER.readerFor(Account.class);
        List<Account> result = new LinkedList<>();
        for (MappingIterator<Account> connections = reader.readValues(input);
             connections.hasNext();
                ) {
            result.add(connections.next());
        }
        return result;
    }

    @Override
    public void writeContacts(List<Contact> contacts, OutputStream out) throws IOException {
        ContactJsonMapper.MAPPER.writeValue(out, contacts);
    }

    @Override
    public List<Contact> readContacts(InputStream input) throws IOException {
        ObjectReader reader = ContactJsonMapper.MAPPER.readerFor(Contact.class);

        List<Contact> result = new LinkedList<>();
        for (MappingIterator<Contact> contacts = reader.readValues(input);
             contacts.hasNext();
                ) {
            result.add(contacts.next());
        }
        return result;
    }

    @Override
    public void writeTradingPartners(List<TradingPartner> tradingPartners, OutputStream out) throws IOException {
        TradingPartnerJsonMapper.MAPPER.writeValue(out, tradingPartners);
    }

    @Override
    public List<TradingPartner> readTradingPartners(InputStream input) throws IOException {
        ObjectReader reader = TradingPartnerJsonMapper.MAPPER.readerFor(TradingPartner.class);

        List<TradingPartner> result = new LinkedList<>();
        for (MappingIterator<TradingPartner> partners = reader.readValues(input);
             partners.hasNext();
                ) {
            result.add(partners.next());
        }
        return result;
    }

    @Override
    public void writeCertificates(List<JsonCertificateData> certificateData, OutputStream out) throws IOException {
        // A new mapper is built on every call, so the null-skipping settings never change MAPPER
        // or any of the other mappers.
        ObjectMapper mapper = createMapper();
        mapper.writeValue(out, certificateData);
    }

    @Override
    public List<JsonCertificateData> readCertificates(InputStream input) throws IOException {
        // With the null-skipping copy, a property given as null in the JSON is not applied. The
        // field keeps whatever value the new JsonCertificateData instance already holds.
        ObjectMapper mapper = createMapper();
        ObjectReader reader = mapper.readerFor(JsonCertificateData.class);

        List<JsonCertificateData> result = new LinkedList<>();

        for (MappingIterator<JsonCertificateData> objectIterator = reader.readValues(input);
             objectIterator.hasNext();
                ) {
            result.add(objectIterator.next());
        }
        return result;
    }


    @Override
    public void writePgpKeys(List<JsonPgpKeyData> pgpKeyData, OutputStream out) throws IOException {
        ObjectMapper mapper = createMapper();
        mapper.writeValue(out, pgpKeyData);
    }

    @Override
    public List<JsonPgpKeyData> readPgpKeys(InputStream in) throws IOException {
        // Uses the same null-skipping copy as readCertificates, so null JSON properties leave
        // JsonPgpKeyData fields at their initial values.
        ObjectMapper mapper = createMapper();
        ObjectReader reader = mapper.readerFor(JsonPgpKeyData.class);

        List<JsonPgpKeyData> result = new LinkedList<>();

        for (MappingIterator<JsonPgpKeyData> certificateDataIterator = reader.readValues(in);
             certificateDataIterator.hasNext();
                ) {
            result.add(certificateDataIterator.next());
        }

        return result;
    }


    @Override
    public void writeServerKeys(List<JsonServerKeyData> localKeyData, OutputStream out) throws IOException {
        ObjectMapper mapper = createMapper();
        mapper.writeValue(out, localKeyData);
    }

    @Override
    public List<JsonServerKeyData> readServerKeys(InputStream in) throws IOException {
        // Reads server keys with the same settings writeServerKeys uses, through a fresh copy of
        // MAPPER.
        ObjectMapper mapper = createMapper();
        ObjectReader reader = mapper.readerFor(JsonServerKeyData.class);

        List<JsonServerKeyData> result = new LinkedList<>();

        for (MappingIterator<JsonServerKeyData> objectIterator = reader.readValues(in);
             objectIterator.hasNext();
                ) {
            result.add(objectIterator.next());
        }

        return result;
    }

    /**
     * copy() duplicates MAPPER's configuration into an independent instance, so the overrides set
     * below apply only to the returned mapper.
     */
    private ObjectMapper createMapper() {
        ObjectMapper mapper = MAPPER.copy();
        // Null skipping is set in two layers: a type-specific override for String properties and a
        // default for all other properties. With Nulls.SKIP, a JSON null is not passed to the
        // setter or field at all.
        mapper.configOverride(String.class).setSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP));
        mapper.setDefaultSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP));
        return mapper;
    }

}
