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
import com.elrorio.inet.mftserver.operation.JsonPgpKeyData;
import com.elrorio.inet.mftserver.operation.JsonServerKeyData;
import com.elrorio.inet.mftserver.operation.TriggerServiceOperations;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData;
import com.elrorio.inet.vfs.Account;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class JsonListCodec implements TriggerServiceOperations {

    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final String separator = "".intern();

    @Override
    public void writeTriggers(List<Trigger> triggers, OutputStream outputStream) throws IOException {
        SqlTriggerRepository.mapper.writeValue(outputStream, triggers);
    }

    @Override
    public List<Trigger> readTriggers(InputStream inputStream) throws IOException {
        try {
            ObjectReader objectReader = SqlTriggerRepository.mapper.readerFor(Trigger.class);
            List<Trigger> triggers = new LinkedList<Trigger>();
            MappingIterator<Trigger> iterator = objectReader.readValues(inputStream);
            while (iterator.hasNext()) {
                triggers.add(iterator.next());
            }
            return triggers;
        } catch (RuntimeJsonMappingException e) {
            throw toIoException(e);
        }
    }

    @Override
    public void writeTriggerTemplates(List<TriggerTemplateData> templateData, OutputStream outputStream) throws IOException {
        TriggerTemplateJson.mapper.writeValue(outputStream, templateData);
    }

    @Override
    public List<TriggerTemplateData> readTriggerTemplates(InputStream inputStream) throws IOException {
        try {
            ObjectReader objectReader = TriggerTemplateJson.mapper.readerFor(TriggerTemplateData.class);
            List<TriggerTemplateData> data = new LinkedList<TriggerTemplateData>();
            MappingIterator<TriggerTemplateData> iterator = objectReader.readValues(inputStream);
            while (iterator.hasNext()) {
                data.add(iterator.next());
            }
            return data;
        } catch (RuntimeJsonMappingException e) {
            throw toIoException(e);
        }
    }

    @Override
    public void writeAccounts(List<Account> accounts, OutputStream outputStream) throws IOException {
        AccountAdapter.mapper.writeValue(outputStream, accounts);
    }

    @Override
    public List<Account> readAccounts(InputStream inputStream) throws IOException {
        try {
            ObjectReader objectReader = AccountAdapter.mapper.readerFor(Account.class);
            List<Account> accounts = new LinkedList<Account>();
            MappingIterator<Account> iterator = objectReader.readValues(inputStream);
            while (iterator.hasNext()) {
                accounts.add(iterator.next());
            }
            return accounts;
        } catch (RuntimeJsonMappingException e) {
            throw toIoException(e);
        }
    }

    @Override
    public void writeContacts(List<Contact> contacts, OutputStream outputStream) throws IOException {
        SqlContactRepository.objectMapper.writeValue(outputStream, contacts);
    }

    @Override
    public List<Contact> readContacts(InputStream inputStream) throws IOException {
        try {

            ObjectReader objectReader = SqlContactRepository.objectMapper.readerFor(Contact.class);
            List<Contact> contacts = new LinkedList<Contact>();
            MappingIterator<Contact> iterator = objectReader.readValues(inputStream);
            while (iterator.hasNext()) {
                contacts.add(iterator.next());
            }
            return contacts;
        } catch (RuntimeJsonMappingException e) {
            throw toIoException(e);
        }
    }

    @Override
    public void writeTradingPartners(List<TradingPartner> tradingPartners, OutputStream outputStream) throws IOException {
        JdbcTradingPartnerStore.objectMapper.writeValue(outputStream, tradingPartners);
    }

    @Override
    public List<TradingPartner> readTradingPartners(InputStream inputStream) throws IOException {
        try {
            ObjectReader objectReader = JdbcTradingPartnerStore.objectMapper.readerFor(TradingPartner.class);
            List<TradingPartner> tradingPartners = new LinkedList<TradingPartner>();
            MappingIterator<TradingPartner> iterator = objectReader.readValues(inputStream);
            while (iterator.hasNext()) {
                tradingPartners.add(iterator.next());
            }
            return tradingPartners;
        } catch (RuntimeJsonMappingException e) {
            throw toIoException(e);
        }
    }

    @Override
    public void writeReports(List<Report> reports, OutputStream outputStream) throws IOException {
        JdbcReports.mapper.writeValue(outputStream, reports);
    }

    @Override
    public void writeCertificates(List<JsonCertificateData> certs, OutputStream outputStream) throws IOException {
        newMapper().writeValue(outputStream, certs);
    }

    @Override
    public List<JsonCertificateData> readCertificates(InputStream inputStream) throws IOException {
        try {
            ObjectReader objectReader = newMapper().readerFor(JsonCertificateData.class);
            List<JsonCertificateData> certificateData = new LinkedList<JsonCertificateData>();
            MappingIterator<JsonCertificateData> iterator = objectReader.readValues(inputStream);
            while (iterator.hasNext()) {
                certificateData.add(iterator.next());
            }
            return certificateData;
        } catch (RuntimeJsonMappingException e) {
            throw toIoException(e);
        }
    }

    @Override
    public void writePgpKeys(List<JsonPgpKeyData> pgpKeyData, OutputStream outputStream) throws IOException {
        newMapper().writeValue(outputStream, pgpKeyData);
    }

    @Override
    public List<JsonPgpKeyData> readPgpKeys(InputStream inputStream) throws IOException {
        try {
            MappingIterator<JsonPgpKeyData> pgpKeyDataIterator =
                    newMapper().readerFor(JsonPgpKeyData.class).readValues(inputStream);
            List<JsonPgpKeyData> pgpKeyData = new LinkedList<JsonPgpKeyData>();
            while (pgpKeyDataIterator.hasNext()) {
                pgpKeyData.add(pgpKeyDataIterator.next());
            }
            return pgpKeyData;
        } catch (RuntimeJsonMappingException e) {
            throw toIoException(e);
        }
    }

    @Override
    public void writeServerKeys(List<JsonServerKeyData> serverKeyData, OutputStream outputStream) throws IOException {
        newMapper().writeValue(outputStream, serverKeyData);
    }

    @Override
    public List<JsonServerKeyData> readServerKeys(InputStream inputStream) throws IOException {
        try {
            MappingIterator<JsonServerKeyData> serverKeyDataIterator =
                    newMapper().readerFor(JsonServerKeyData.class).readValues(inputStream);
            List<JsonServerKeyData> serverKeyData = new LinkedList<JsonServerKeyData>();
            while (serverKeyDataIterator.hasNext()) {
                serverKeyData.add(serverKeyDataIterator.next());
            }
            return serverKeyData;
        } catch (RuntimeJsonMappingException e) {
            throw toIoException(e);
        }
    }

    private ObjectMapper newMapper() {
        ObjectMapper copy = mapper.copy();
        copy.configOverride(String.class).setSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP));
        copy.setDefaultSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP));
        return copy;
    }

    private IOException toIoException(RuntimeJsonMappingException e) {
        if (e.getCause() instanceof JsonMappingException) {
            JsonMappingException cause = (JsonMappingException) e.getCause();
            StringBuilder sb = new StringBuilder();
            if (cause.getLocation() != null) {
                cause.getLocation().appendOffsetDescription(sb).append(separator);
            }
            cause.getPathReference(sb);
            return new IOException(sb.toString(), cause);
        }
        return new IOException(e);
    }

}
