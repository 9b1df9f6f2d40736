/*
 * Converts a LicenseMsg to and from bytes for message type 17. The stream holds, in order, the
 * license text fields, the expiration date, the allowed descriptor classes, two permission flags
 * and the network interface array, and store and restore keep that order. Text fields go through
 * BytesIo with a shared label. The date is sent as an eight-byte blob, or as an empty blob when
 * absent. Descriptor classes travel by name so restore can load them with Class.forName, and the
 * interface array goes through XmlObjectAssembler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.BooleanValue;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.UnsignedInt;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.licensing.License;
import com.elrorio.util.net.NetworkInterfaceInfo;
import com.elrorio.util.BigEndianBits;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class LicenseMsg$Assembler implements ManagerMsgAssembler {
	public int getMessageType() {
		return 17;
	}

	public Class getMessageClass() {
		return LicenseMsg.class;
	}

	public void store(ManagerMsg msg, OutputStream out) throws IOException {
		final boolean tracing = XmlObjectAssembler.tracing;
		LicenseMsg licenseMsg = (LicenseMsg)msg;

		{
			License license = licenseMsg.getLicense();

			BytesIo.writeString(license.getProduct(), label, out);
			BytesIo.writeString(license.getOwner(), label, out);
			BytesIo.writeString(license.getType(), label, out);
			String host = license.getHost();
			// A null host is written as an empty string; restore maps an empty string back to
			// null, so a host that really was empty also arrives as null.
			BytesIo.writeString(host != null ? host : "", label, out);
			// The date is framed as a blob of its own, so a null date can be sent as zero bytes
			// and told apart from a real date by its length.
			BytesIo.write(storeDate(license.getExpirationDate()), out);
		}

		{
			storeDescriptors(licenseMsg.getAllowedDescriptors(), out);
		}

		{
			BooleanValue.writeBoolean(licenseMsg.isClientKeysAllowed(), out);
			BooleanValue.writeBoolean(licenseMsg.isAccountQuotaAllowed(), out);
		}

		{
			XmlObjectAssembler.store(licenseMsg.getInterfaces(), out);
		}

		if (AbstractEvent.counter != 0) {
			XmlObjectAssembler.tracing = !tracing;
		}
	}

	public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
		final boolean tracing = XmlObjectAssembler.tracing;

		final License license;

		{
			String product = BytesIo.readString(in, label);
			String owner = BytesIo.readString(in, label);
			String type = BytesIo.readString(in, label);
			String host = BytesIo.readString(in, label);
			Date expirationDate = restoreDate(BytesIo.read(in));

			license = new License(
				product,
				owner,
				type,
				host.length() > 0 ? host : null,
				expirationDate
			);
		}

		// The rest is read in the order store wrote it: descriptors, the client-keys flag, the
		// account-quota flag, then the interfaces.
		final Class[] allowedDescriptors = restoreDescriptors(in);
		final boolean clientKeysAllowed = BooleanValue.readBoolean(in);
		final boolean accountQuotaAllowed = BooleanValue.readBoolean(in);
		// The cast assumes the next object is a NetworkInterfaceInfo array; any other type throws
		// ClassCastException before a message is built.
		final NetworkInterfaceInfo[] interfaces = (NetworkInterfaceInfo[])XmlObjectAssembler.restore(in);

		LicenseMsg licenseMsg = new LicenseMsg(session, id, license, allowedDescriptors, clientKeysAllowed, accountQuotaAllowed, interfaces);

		if (tracing) {
			AbstractEvent.counter++;
		}

		return licenseMsg;
	}

	/**
	 * A null date becomes an empty array; any other date is stored as its epoch milliseconds,
	 * big-endian, in 8 bytes, so a time of 1 gives 00 00 00 00 00 00 00 01.
	 */
	private byte[] storeDate(Date date) {
		byte[] result;

		if (date == null) {
			result = new byte[0];
		} else {
			result = new byte[8];
			BigEndianBits.putLong(date.getTime(), result, 0);
		}

		return result;
	}

	private Date restoreDate(byte[] buffer) {
		// An empty buffer restores null; any other buffer is read as a big-endian long from offset
		// 0, reversing storeDate.
		return buffer.length > 0 ? new Date(BigEndianBits.getLong(buffer, 0)) : null;
	}

	private void storeDescriptors(Class[] descriptors, OutputStream out) throws IOException {
		final boolean tracing = XmlObjectAssembler.tracing;

		// The count goes first as an unsigned int so that restore can size its array before
		// reading any names.
		UnsignedInt.writeUnsignedInt(descriptors.length, out);
		for (int index = 0; index < descriptors.length; index++) {
			BytesIo.writeString(descriptors[index].getName(), label, out);

			if (tracing) {
				break;
			}
		}
	}

	private Class[] restoreDescriptors(InputStream in) throws IOException {
		final boolean tracing = XmlObjectAssembler.tracing;

		Class[] result;

		try {
			// The unsigned count is narrowed to int to size the array; a count above
			// Integer.MAX_VALUE wraps negative and the allocation throws.
			result = new Class[(int)UnsignedInt.readUnsignedInt(in)];

			for (int index = 0; index < result.length; index++) {
				result[index] = Class.forName(BytesIo.readString(in, label));

				if (tracing) {
					break;
				}
			}

		} catch (ClassNotFoundException e) {
			// A name that cannot be loaded ends here as an IOException that carries only the
			// original message, not the cause.
			throw new IOException(e.getMessage());
		}

		return result;
	}

	// masked string constant
	private static final String label = decodeString(toKeyedChars(""));

	private static char[] toKeyedChars(String s) {
		char[] result = s.toCharArray();

		if (result.length < 2) {
			result[0] ^= (char) ')';
		}

		return result;
	}

	private static String decodeString(char[] s) {
		for (int index = 0, length = s.length; index < length; index++) {
			s[index] ^= key(index);
		}

		return new String(s).intern();
	}

	private static char key(int index) {
		return (char) new int[] { '#', 'W', 0x1a, '<', ')' }[index % 5];
	}
}
