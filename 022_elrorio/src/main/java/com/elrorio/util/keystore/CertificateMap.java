package com.elrorio.util.keystore;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;

import java.security.cert.Certificate;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

@ApplicationMarker
public class CertificateMap {

	private Map<String, CertificateRecord> entries;

	public CertificateMap(Map<String, CertificateRecord> entries) {
		Assert.notNull(entries);
		this.entries = entries;
	}

	public CertificateMap(CertificateMap that) {
		this(new LinkedHashMap<String, CertificateRecord>(that.entries));
	}

	public CertificateMap() {
		this(new LinkedHashMap<String, CertificateRecord>());
	}

	public Map<String, CertificateRecord> getEntries() {
		return entries;
	}

	public void setEntries(Map<String, CertificateRecord> entries) {

		Assert.notNull(entries);

		this.entries = entries;
	}

	public String[] getAliases() {
		Collection<String> aliases = entries.keySet();
		return aliases.toArray(new String[aliases.size()]);
	}

	public boolean contains(String alias) {
		return entries.containsKey(alias);
	}

	public CertificateRecord get(String alias) {

		Assert.isTrue(contains(alias), missingAliasMessage);

		return entries.get(alias);
	}

	public void set(String alias, CertificateRecord certificateRecord) {

		Assert.notNull(alias);
		Assert.notNull(certificateRecord);

		entries.put(alias, certificateRecord);
	}

	public void remove(String alias) {
		entries.remove(alias);
	}

	public void clear() {
		entries.clear();
	}

	public int size() {
		return entries.size();
	}

	public Certificate[] getCertificates() {

		String[] aliases = getAliases();

		Certificate[] certificates = new Certificate[aliases.length];

		for (int i = 0; i < certificates.length; i++) {
			certificates[i] = get(aliases[i]).getCertificate();
		}

		return certificates;
	}

	@Override
	public String toString() {
		return toStringPrefix + ArrayUtils.toString(getAliases()) + '}';
	}

	private static final String toStringPrefix = "";

	private static final String missingAliasMessage = "";
}
