/*
 * Reads and writes lists of several entity kinds as JSON through Jackson. Trigger,
 * trigger-template, account, contact and trading-partner lists go through the MAPPER held by a
 * matching per-type class. Certificate, PGP key and server key lists use a fresh copy of the
 * shared base mapper that skips JSON nulls on read. Each write emits the whole list in one
 * writeValue call, which produces a JSON array. Each read walks the input with a MappingIterator
 * and collects the values into a LinkedList, and binding errors raised during that walk become
 * IOException through toIOException.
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
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.operation.EntitySerializer;
import com.elrorio.inet.mftserver.operation.JsonCertificateData;
import com.elrorio.inet.mftserver.operation.JsonPgpKeyData;
import com.elrorio.inet.mftserver.operation.JsonServerKeyData;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData;
import com.elrorio.inet.vfs.Account;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class EntityJsonSerializer implements EntitySerializer {

    /**
     * Base settings: empty beans serialize without error and unknown JSON properties are ignored
     * on read; the read and write methods use it only through copies made by newMapper.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Text placed between the location description and the JSON path in messages built by
     * toIOException; it is assigned in the static block.
     */
    private static final String separator;

    @Override
    public void writeTriggers(List<Trigger> triggers, OutputStream output) throws IOException {
        // The list is written as a single JSON array, which readTriggers unwraps back into
        // individual values.
        TriggerMapper.MAPPER.writeValue(output, triggers);
    }

    @Override
    public List<Trigger> readTriggers(InputStream input) throws IOException {
        try {
            ObjectReader triggerMapper = TriggerMapper.MAPPER.readerFor(Trigger.class);

            List<Trigger> triggers = new LinkedList<>();
            // The iterator binds one Trigger per element as it goes, and a top-level array is
            // unwrapped so each element becomes one value.
            MappingIterator<Trigger> triggerIterator = triggerMapper.readValues(input);
            while (triggerIterator.hasNext()) {
                triggers.add(triggerIterator.next());
            }

            return triggers;
        } catch (RuntimeJsonMappingException e) {
            // Binding errors raised inside hasNext or next arrive unchecked as
            // RuntimeJsonMappingException, so they are caught here and rethrown as the IOException
            // the method declares.
            throw toIOException(e);
        }
    }

    @Override
    public void writeTriggerTemplates(List<TriggerTemplateData> templates, OutputStream output) throws IOException {
        // Same array shape as writeTriggers, but through the mapper held by TriggerTemplateMapper.
        TriggerTemplateMapper.MAPPER.writeValue(output, templates);
    }

    @Override
    public List<TriggerTemplateData> readTriggerTemplates(InputStream input) throws IOException {
        try {
            ObjectReader triggerTemplateMapper = TriggerTemplateMapper.MAPPER.readerFor(TriggerTemplateData.class);

            List<TriggerTemplateData> templates = new LinkedList<>();

            MappingIterator<TriggerTemplateData> templateIterator = triggerTemplateMapper.readValues(input);
            while (templateIterator.hasNext()) {
                templates.add(templateIterator.next());
            }

            return templates;
        } catch (RuntimeJsonMappingException e) {
            throw toIOException(e);
        }
    }

    @Override
    public void writeAccounts(List<Account> accounts, OutputStream output) throws IOException {
        // The output shape depends on AccountMapper.MAPPER, which readAccounts also uses, so both
        // directions agree.
        AccountMapper.MAPPER.writeValue(output, accounts);
    }

    @Override
    public List<Account> readAccounts(InputStream input) throws IOException {
        try {
            ObjectReader accountMapper = AccountMapper.MAPPER.readerFor(Account.class);

            List<Account> accounts = new LinkedList<>();

            MappingIterator<Account> accountIterator = accountMapper.readValues(input);
            while (accountIterator.hasNext()) {
                accounts.add(accountIterator.next());
            }

            return accounts;
        } catch (RuntimeJsonMappingException e) {
            throw toIOException(e);
        }
    }

    @Override
    public void writeContacts(List<Contact> contacts, OutputStream output) throws IOException {
        // Written with the same ContactMapper.MAPPER that readContacts reads with.
        ContactMapper.MAPPER.writeValue(output, contacts);
    }

    @Override
    public List<Contact> readContacts(InputStream input) throws IOException {
        try {
            ObjectReader contactMapper = ContactMapper.MAPPER.readerFor(Contact.class);

            List<Contact> contacts = new LinkedList<>();

            MappingIterator<Contact> contactIterator = contactMapper.readValues(input);
            while (contactIterator.hasNext()) {
                contacts.add(contactIterator.next());
            }

            return contacts;
        } catch (RuntimeJsonMappingException e) {
            throw toIOException(e);
        }
    }

    @Override
    public void writeTradingPartners(List<TradingPartner> tradingPartners, OutputStream output) throws IOException {
        // Written with TradingPartnerMapper.MAPPER, matching readTradingPartners.
        TradingPartnerMapper.MAPPER.writeValue(output, tradingPartners);
    }

    @Override
    public List<TradingPartner> readTradingPartners(InputStream input) throws IOException {
        try {
            ObjectReader tradingPartnerMapper = TradingPartnerMapper.MAPPER.readerFor(TradingPartner.class);

            List<TradingPartner> tradingPartners = new LinkedList<>();

            MappingIterator<TradingPartner> tradingPartnerIterator = tradingPartnerMapper.readValues(input);
            while (tradingPartnerIterator.hasNext()) {
                tradingPartners.add(tradingPartnerIterator.next());
            }

            return tradingPartners;
        } catch (RuntimeJsonMappingException e) {
            throw toIOException(e);
        }
    }

    @Override
    public void writeCertificates(List<JsonCertificateData> certificates, OutputStream output) throws IOException {
        // The null-skipping settings of newMapper affect only reading, so this write behaves like
        // the base mapper.
        newMapper().writeValue(output, certificates);
    }

    @Override
    public List<JsonCertificateData> readCertificates(InputStream input) throws IOException {
        try {
            // Each call gets its own mapper copy, so per-call configuration never changes the
            // shared static mapper.
            ObjectReader certificateMapper = newMapper().readerFor(JsonCertificateData.class);

            List<JsonCertificateData> certificates = new LinkedList<>();

            MappingIterator<JsonCertificateData> certificateIterator = certificateMapper.readValues(input);
            while (certificateIterator.hasNext()) {
                certificates.add(certificateIterator.next());
            }
            // Any entries collected before a failing element are discarded, because the exception
            // leaves without returning the list.
            return certificates;
        } catch (RuntimeJsonMappingException e) {
            throw toIOException(e);
        }
    }

    @Override
    public void writePgpKeys(List<JsonPgpKeyData> keys, OutputStream output) throws IOException {
        newMapper().writeValue(output, keys);
    }

    @Override
    public List<JsonPgpKeyData> readPgpKeys(InputStream input) throws IOException {
        try {
            // Same iterator-and-collect pattern as the other readers, with the reader built
            // inline.
            MappingIterator<JsonPgpKeyData> iterator = newMapper().readerFor(JsonPgpKeyData.class).readValues(input);

            List<JsonPgpKeyData> keys = new LinkedList<>();
            while (iterator.hasNext()) {
                keys.add(iterator.next());
            }

            return keys;
        } catch (RuntimeJsonMappingException e) {
            throw toIOException(e);
        }
    }

    @Override
    public void writeServerKeys(List<JsonServerKeyData> keys, OutputStream output) throws IOException {
        newMapper().writeValue(output, keys);
    }

    @Override
    public List<JsonServerKeyData> readServerKeys(InputStream input) throws IOException {
        try {
            // Server key data is read through a fresh null-skipping copy, like certificates and
            // PGP keys.
            MappingIterator<JsonServerKeyData> mappingIterator = newMapper().readerFor(JsonServerKeyData.class).readValues(input);

            List<JsonServerKeyData> sshKeys = new LinkedList<>();
            while (mappingIterator.hasNext()) {
                sshKeys.add(mappingIterator.next());
            }

            return sshKeys;
        } catch (RuntimeJsonMappingException e) {
            throw toIOException(e);
        }
    }

    /**
     * Returns an independent copy of the base mapper in which a JSON null never assigns null to a
     * property. The property keeps whatever the object's construction gave it, so {"alias":null}
     * leaves alias at its initial value.
     */
    private ObjectMapper newMapper() {
        ObjectMapper copy = mapper.copy();
        // String gets an explicit override as well as the default below; both say Nulls.SKIP, so
        // String properties behave like all others.
        copy.configOverride(String.class).setSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP));
        copy.setDefaultSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP));
        return copy;
    }

    /**
     * Builds a message from the parser location, then the separator, then the Jackson path
     * reference, which names the bean type followed by the field or index chain such as ["name"].
     * The original mapping exception stays attached as the cause.
     */
    private IOException toIOException(RuntimeJsonMappingException e) {
        if (e.getCause() instanceof JsonMappingException) {
            JsonMappingException cause = (JsonMappingException) e.getCause();
            StringBuilder msgBuilder = new StringBuilder();
            // The location can be null when no parser position is known; the message then holds
            // only the path.
            if (cause.getLocation() != null) {
                cause.getLocation().appendOffsetDescription(msgBuilder).append(separator);
            }
            cause.getPathReference(msgBuilder);
            return new IOException(msgBuilder.toString(), cause);
        } else {
            // Causes that are not mapping exceptions are wrapped whole, without the location or
            // path text.
            return new IOException(e);
        }
    }

    // decodes the separator text
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            // The key cycles with the character's position modulo 7, in the same way as the other
            // decoding blocks.
            switch (index % 7) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 92;
                    break;
                case 4:
                    key = 94;
                    break;
                case 5:
                    key = 72;
                    break;
                default:
                    key = 113;
                    break;
            }
            // Each char is XORed with 8 XOR the position key.
            chars[index] = (char) (chars[index] ^ (8 ^ key));
            index++;
        } while (index < length);
        separator = new String(chars).intern();
    }
}
