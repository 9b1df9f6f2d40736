/*
 * Writes and reads lists of triggers, trigger templates, accounts, contacts, trading partners,
 * certificates, PGP keys and server keys as JSON over streams the caller supplies. Each write
 * hands the whole list to a Jackson mapper in one call, and each read walks the stream one value
 * at a time with a MappingIterator, collecting into a LinkedList. The first five kinds use mappers
 * held by other classes, while certificates and both key kinds get a fresh copy of this class's
 * shared mapper from newMapper on every call. Mapping failures raised during iteration are
 * rethrown as IOException through toIOException.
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
import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.operation.JsonCertificateData;
import com.elrorio.inet.mftserver.operation.JsonPgpKeyData;
import com.elrorio.inet.mftserver.operation.JsonServerKeyData;
import com.elrorio.inet.mftserver.operation.ListCodec;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData;
import com.elrorio.inet.vfs.Account;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class JsonListCodec implements ListCodec {

	/**
	 * Base settings shared by the certificate and key codecs: unknown JSON properties are ignored
	 * on read, and beans with no properties are written without error. Only newMapper touches it,
	 * and always through a copy, so per-call changes never reach this instance.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
		.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
		.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private static final String separator = "";

	@Override
	public void writeTriggers(List<Trigger> triggers, OutputStream stream) throws IOException {
		TriggerJsonMapper.mapper.writeValue(stream, triggers);
	}

	@Override
	public List<Trigger> readTriggers(InputStream stream) throws IOException {
		try {
			// A reader bound to the element type, not the list type, so that readValues below
			// yields one Trigger at a time.
			ObjectReader reader = TriggerJsonMapper.mapper.readerFor(Trigger.class);
			List<Trigger> triggers = new LinkedList<Trigger>();
			// Because the reader opens the stream itself, a root JSON array is unwrapped and its
			// elements are iterated one by one. This is how the array written by writeTriggers
			// reads back, and an empty array gives an empty list.
			MappingIterator<Trigger> iterator = reader.readValues(stream);
			// hasNext and next wrap mapping errors in the unchecked RuntimeJsonMappingException,
			// which the catch below turns back into the IOException this method declares.
			while (iterator.hasNext()) {
				triggers.add(iterator.next());
			}
			return triggers;
		} catch (RuntimeJsonMappingException e) {
			final IOException iOException = toIOException(e);
			throw iOException;
		}
	}

	@Override
	public void writeTriggerTemplates(List<TriggerTemplateData> templates, OutputStream stream) throws IOException {
		TriggerTemplateJsonMapper.mapper.writeValue(stream, templates);
	}

	@Override
	public List<TriggerTemplateData> readTriggerTemplates(InputStream stream) throws IOException {
		try {
			ObjectReader reader = TriggerTemplateJsonMapper.mapper.readerFor(TriggerTemplateData.class);
			List<TriggerTemplateData> templates = new LinkedList<TriggerTemplateData>();
			MappingIterator<TriggerTemplateData> iterator = reader.readValues(stream);
			while (iterator.hasNext()) {
				templates.add(iterator.next());
			}
			return templates;
		} catch (RuntimeJsonMappingException e) {
			final IOException iOException = toIOException(e);
			throw iOException;
		}
	}

	@Override
	public void writeAccounts(List<Account> accounts, OutputStream stream) throws IOException {
		// Accounts use the same external mapper for writing and reading, so any custom mapping it
		// carries applies in both directions.
		AccountDatabase.mapper.writeValue(stream, accounts);
	}

	@Override
	public List<Account> readAccounts(InputStream stream) throws IOException {
		try {
			ObjectReader reader = AccountDatabase.mapper.readerFor(Account.class);
			List<Account> accounts = new LinkedList<Account>();
			MappingIterator<Account> iterator = reader.readValues(stream);
			while (iterator.hasNext()) {
				accounts.add(iterator.next());
			}
			return accounts;
		} catch (RuntimeJsonMappingException e) {
			final IOException iOException = toIOException(e);
			throw iOException;
		}
	}

	@Override
	public void writeContacts(List<Contact> contacts, OutputStream stream) throws IOException {
		ContactJsonMapper.mapper.writeValue(stream, contacts);
	}

	@Override
	public List<Contact> readContacts(InputStream stream) throws IOException {
		try {
			ObjectReader reader = ContactJsonMapper.mapper.readerFor(Contact.class);
			List<Contact> contacts = new LinkedList<Contact>();
			MappingIterator<Contact> iterator = reader.readValues(stream);
			while (iterator.hasNext()) {
				contacts.add(iterator.next());
			}
			return contacts;
		} catch (RuntimeJsonMappingException e) {
			final IOException iOException = toIOException(e);
			throw iOException;
		}
	}

	@Override
	public void writeTradingPartners(List<TradingPartner> tradingPartners, OutputStream stream) throws IOException {
		TradingPartnerJsonMapper.mapper.writeValue(stream, tradingPartners);
	}

	@Override
	public List<TradingPartner> readTradingPartners(InputStream stream) throws IOException {
		try {
			ObjectReader reader = TradingPartnerJsonMapper.mapper.readerFor(TradingPartner.class);
			List<TradingPartner> partners = new LinkedList<TradingPartner>();
			MappingIterator<TradingPartner> iterator = reader.readValues(stream);
			while (iterator.hasNext()) {
				partners.add(iterator.next());
			}
			return partners;
		} catch (RuntimeJsonMappingException e) {
			final IOException iOException = toIOException(e);
			throw iOException;
		}
	}

	@Override
	public void writeCertificates(List<JsonCertificateData> json, OutputStream stream) throws IOException {
		// A new mapper per call, so its null-skipping setting matches the one readCertificates
		// uses.
		newMapper().writeValue(stream, json);
	}

	@Override
	public List<JsonCertificateData> readCertificates(InputStream stream) throws IOException {
		try {
			ObjectReader reader = newMapper().readerFor(JsonCertificateData.class);
			List<JsonCertificateData> data = new LinkedList<JsonCertificateData>();
			MappingIterator<JsonCertificateData> iterator = reader.readValues(stream);
			while (iterator.hasNext()) {
				data.add(iterator.next());
			}
			return data;
		} catch (RuntimeJsonMappingException e) {
			final IOException iOException = toIOException(e);
			throw iOException;
		}
	}

	@Override
	public void writePgpKeys(List<JsonPgpKeyData> json, OutputStream stream) throws IOException {
		newMapper().writeValue(stream, json);
	}

	@Override
	public List<JsonPgpKeyData> readPgpKeys(InputStream stream) throws IOException {
		try {
			// Same pattern as the other readers, with the reader built and opened in one chain.
			MappingIterator<JsonPgpKeyData> iterator = newMapper().readerFor(JsonPgpKeyData.class).readValues(stream);
			List<JsonPgpKeyData> result = new LinkedList<JsonPgpKeyData>();
			while (iterator.hasNext()) {
				result.add(iterator.next());
			}
			return result;
		} catch (RuntimeJsonMappingException e) {
			final IOException iOException = toIOException(e);
			throw iOException;
		}
	}

	@Override
	public void writeServerKeys(List<JsonServerKeyData> json, OutputStream stream) throws IOException {
		newMapper().writeValue(stream, json);
	}

	@Override
	public List<JsonServerKeyData> readServerKeys(InputStream stream) throws IOException {
		try {
			MappingIterator<JsonServerKeyData> iterator = newMapper().readerFor(JsonServerKeyData.class).readValues(stream);
			List<JsonServerKeyData> result = new LinkedList<JsonServerKeyData>();
			while (iterator.hasNext()) {
				result.add(iterator.next());
			}
			return result;
		} catch (RuntimeJsonMappingException e) {
			final IOException iOException = toIOException(e);
			throw iOException;
		}
	}

	/**
	 * Copies the shared mapper and sets JSON nulls to be skipped, both for String properties and
	 * by default, rather than assigned. For example, input {"name": null} leaves that property at
	 * whatever value the object held after construction. Working on the copy keeps this setting
	 * out of the shared mapper.
	 */
	private ObjectMapper newMapper() {
		ObjectMapper objectMapper = mapper.copy();
		objectMapper.configOverride(String.class).setSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP));
		objectMapper.setDefaultSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP));
		return objectMapper;
	}

	/**
	 * When the wrapped cause is a JsonMappingException, builds a message from where in the input
	 * the error happened, followed by the separator, then the path to the failing value, and keeps
	 * the cause attached. Any other cause is wrapped unchanged.
	 */
	private IOException toIOException(RuntimeJsonMappingException e) {
		if (e.getCause() instanceof JsonMappingException) {
			JsonMappingException cause = (JsonMappingException) e.getCause();
			StringBuilder message = new StringBuilder();
			try {
				// The location can be null when the error is not tied to a position in the input.
				// In that case only the path is written.
				if (cause.getLocation() != null) {
					cause.getLocation().appendOffsetDescription(message)
						.append(separator);
				}
				// Appends the chain of property names and array indexes that led to the value
				// which failed to map.
				cause.getPathReference(message);
				return new IOException(message.toString(), cause);
			} catch (RuntimeJsonMappingException e1) {
				final RuntimeJsonMappingException runtimeJsonMappingException = e1;
				throw runtimeJsonMappingException;
			}
		}

		// Reached when the cause is not a JsonMappingException. The whole runtime exception then
		// becomes the cause.
		return new IOException(e);
	}

}
