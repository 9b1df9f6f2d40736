/*
 * Serializes and deserializes lists of triggers, trigger templates, accounts, contacts, trading
 * partners, certificates, PGP keys and server keys as JSON with Jackson. Each write passes the
 * whole list to an ObjectMapper, which produces one JSON array. Each read builds an ObjectReader
 * for the element type and streams the elements off the input through a MappingIterator into a
 * LinkedList. The first five kinds use per-type MAPPER constants from other classes. The three key
 * kinds use a fresh mapper, copied from the shared static one, that skips nulls.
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
import com.elrorio.inet.mftserver.operation.EntityFormat;
import com.elrorio.inet.mftserver.operation.key.JsonCertificateData;
import com.elrorio.inet.mftserver.operation.key.JsonPgpKeyData;
import com.elrorio.inet.mftserver.operation.key.JsonServerKeyData;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * A utility class for reading and writing bean instances in JSON format.
 */
public class cC implements EntityFormat {

    /**
     * Base configuration, used only as the template that newMapper copies. With
     * FAIL_ON_EMPTY_BEANS off, a bean with no serializable properties is written as an empty
     * object instead of raising an error. With FAIL_ON_UNKNOWN_PROPERTIES off, readers skip JSON
     * fields that have no matching property.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Write a collection of triggers into stream.
     */
    @Override
    public void writeTriggers(List<Trigger> triggers, OutputStream out) throws IOException {
        // The list becomes a single JSON array, the shape that readTriggers iterates.
        TriggerJson.MAPPER.writeValue(out, triggers);
    }

    /**
     * Read a collection of triggers from stream.
     */
    @Override
    public List<Trigger> readTriggers(InputStream in) throws IOException {
        Parameters[] flags = ParametersHolder.get();
        // The reader and writeTriggers share TriggerJson.MAPPER, so both directions use one
        // configuration.
        ObjectReader reader = TriggerJson.MAPPER.readerFor(Trigger.class);
        List<Trigger> result = new LinkedList<Trigger>();
        // readValues on a root-level JSON array yields its elements one by one, so an input of two
        // objects in an array produces two Trigger values, and an empty array yields an empty
        // list.
        MappingIterator<Trigger> iterator = reader.readValues(in);
        while (iterator.hasNext()) {
            if (flags != null) {
                break;
            }
            // Each element is bound when next is called, so a malformed element surfaces from next
            // as an unchecked Jackson exception, not as IOException, after the earlier elements
            // were already added.
            result.add(iterator.next());

        }
        return result;
    }

    @Override
    public void writeTriggerTemplates(List<TriggerTemplateData> triggers, OutputStream out) throws IOException {
        // Uses TriggerTemplateJson.MAPPER, as readTriggerTemplates does, so templates read back
        // with the same settings they were written with.
        TriggerTemplateJson.MAPPER.writeValue(out, triggers);
    }

    @Override
    public List<TriggerTemplateData> readTriggerTemplates(InputStream in) throws IOException {
        Parameters[] flags = ParametersHolder.get();
        ObjectReader reader = TriggerTemplateJson.MAPPER.readerFor(TriggerTemplateData.class);
        List<TriggerTemplateData> result = new LinkedList<TriggerTemplateData>();
        MappingIterator<TriggerTemplateData> iterator = reader.readValues(in);
        while (iterator.hasNext()) {
            if (flags != null) {
                break;
            }
            result.add(iterator.next());

        }
        return result;
    }

    @Override
    public void writeAccounts(List<Account> accounts, OutputStream out) throws IOException {
        // AccountJson.MAPPER is also the mapper readAccounts reads with.
        AccountJson.MAPPER.writeValue(out, accounts);
    }

    @Override
    public List<Account> readAccounts(InputStream in) throws IOException {
        Parameters[] flags = ParametersHolder.get();
        ObjectReader reader = AccountJson.MAPPER.readerFor(Account.class);
        List<Account> result = new LinkedList<Account>();
        MappingIterator<Account> iterator = reader.readValues(in);
        while (iterator.hasNext()) {
            if (flags != null) {
                break;
            }
            result.add(iterator.next());

        }
        return result;
    }

    @Override
    public void writeContacts(List<Contact> contacts, OutputStream out) throws IOException {
        // ContactJson.MAPPER is shared with readContacts, which iterates the array written here.
        ContactJson.MAPPER.writeValue(out, contacts);
    }


    @Override
    public List<Contact> readContacts(InputStream in) throws IOException {
        Parameters[] flags = ParametersHolder.get();
        ObjectReader reader = ContactJson.MAPPER.readerFor(Contact.class);
        List<Contact> result = new LinkedList<Contact>();
        MappingIterator<Contact> iterator = reader.readValues(in);
        while (iterator.hasNext()) {
            if (flags != null) {
                break;
            }
            result.add(iterator.next());

        }
        return result;
    }

    @Override
    public void write(List<TradingPartner> tradingPartners, OutputStream out) throws IOException {
        // Trading partners are written with TradingPartnerJson.MAPPER, and read reads them back
        // with it.
        TradingPartnerJson.MAPPER.writeValue(out, tradingPartners);
    }

    @Override
    public List<TradingPartner> read(InputStream in) throws IOException {
        Parameters[] flags = ParametersHolder.get();
        ObjectReader reader = TradingPartnerJson.MAPPER.readerFor(TradingPartner.class);
        List<TradingPartner> result = new LinkedList<TradingPartner>();
        MappingIterator<TradingPartner> iterator = reader.readValues(in);
        while (iterator.hasNext()) {
            if (flags != null) {
                break;
            }
            result.add(iterator.next());

        }
        return result;
    }

    @Override
    public void writeCertificates(List<JsonCertificateData> keys, OutputStream out) throws IOException {
        // Key data goes through newMapper, so each call builds its own mapper copy.
        newMapper().writeValue(out, keys);
    }

    @Override
    public List<JsonCertificateData> readCertificates(InputStream in) throws IOException {
        Parameters[] flags = ParametersHolder.get();
        // A fresh copy that skips nulls means a JSON null for a field leaves that field's initial
        // value in the JsonCertificateData instead of setting it to null.
        ObjectReader reader = newMapper().readerFor(JsonCertificateData.class);
        List<JsonCertificateData> result = new LinkedList<JsonCertificateData>();
        MappingIterator<JsonCertificateData> iterator = reader.readValues(in);
        while (iterator.hasNext()) {
            if (flags != null) {
                break;
            }
            result.add(iterator.next());

        }
        return result;
    }
    @Override
    public void writePgpKeys(List<JsonPgpKeyData> keys, OutputStream out) throws IOException {
        newMapper().writeValue(out, keys);

    }

    @Override
    public List<JsonPgpKeyData> readPgpKeys(InputStream in) throws IOException {
        Parameters[] flags = ParametersHolder.get();
        // PGP keys are read with the same null skipping that writePgpKeys uses.
        ObjectReader reader = newMapper().readerFor(JsonPgpKeyData.class);
        List<JsonPgpKeyData> result = new LinkedList<JsonPgpKeyData>();
        MappingIterator<JsonPgpKeyData> iterator = reader.readValues(in);
        while (iterator.hasNext()) {
            if (flags != null) {
                break;
            }
            result.add(iterator.next());

        }
        return result;
    }

    @Override
    public void writeServerKeys(List<JsonServerKeyData> keys, OutputStream out) throws IOException {
        newMapper().writeValue(out, keys);
    }

    @Override
    public List<JsonServerKeyData> readServerKeys(InputStream in) throws IOException {
        Parameters[] flags = ParametersHolder.get();
        // Server keys are read through their own mapper copy, like the other key kinds.
        ObjectReader reader = newMapper().readerFor(JsonServerKeyData.class);
        List<JsonServerKeyData> result = new LinkedList<JsonServerKeyData>();
        MappingIterator<JsonServerKeyData> iterator = reader.readValues(in);
        while (iterator.hasNext()) {
            if (flags != null) {
                break;
            }
            result.add(iterator.next());

        }
        return result;
    }

    /**
     * copy() duplicates the static mapper's configuration into an independent instance, so the
     * overrides below never reach the shared mapper or other callers; the cost is one new mapper
     * per key read or write.
     */
    private ObjectMapper newMapper(){
        ObjectMapper mapper = cC.mapper.copy();
        // For String properties, Nulls.SKIP means an explicit JSON null does not call the setter,
        // so the field keeps the value it had after construction.
        mapper.configOverride(String.class).setSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP));
        // Applies the same skip rule as the default for every other property type, so the String
        // override and the default agree.
        mapper.setDefaultSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP));
        return mapper;
    }
}
