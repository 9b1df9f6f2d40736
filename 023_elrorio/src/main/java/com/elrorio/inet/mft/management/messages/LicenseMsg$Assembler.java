/*
 * Stores and restores license messages under type code 17. store writes the license record's name,
 * company, email and description as strings. It then writes the expiration date as a byte block,
 * the allowed descriptor classes by name, two permission flags and finally the network interfaces
 * through XmlObjectAssembler; restore reads them back in that order. Absent values are mapped both
 * ways: a null description travels as an empty string and a null date as an empty byte block.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.BooleanFlag;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.UInt32;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.licensing.LicenseRecord;
import com.elrorio.util.BigEndianBits;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class LicenseMsg$Assembler implements ManagerMsgAssembler {

    private static final String encoding = decodeString(decodeChars(""));

    public int getMessageType() {
        return 17;
    }

    public Class getMessageClass() {
        return LicenseMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream output) throws IOException {
        LicenseMsg licenseMsg = (LicenseMsg)msg;
        LicenseRecord lic = licenseMsg.getLicense();
        StreamIo.writeString(lic.getName(), encoding, output);
        StreamIo.writeString(lic.getCompany(), encoding, output);
        StreamIo.writeString(lic.getEmail(), encoding, output);
        String descr = lic.getDescription();
        // Since restore turns an empty description into null, both null and "" arrive as null.
        StreamIo.writeString(descr != null ? descr : "", encoding, output);
        StreamIo.writeBytes(storeDate(lic.getExpirationDate()), output);
        storeDescriptors(licenseMsg.getAllowedDescriptors(), output);
        BooleanFlag.writeFlag(licenseMsg.isClientKeysAllowed(), output);
        BooleanFlag.writeFlag(licenseMsg.isAccountQuotaAllowed(), output);
        XmlObjectAssembler.store(licenseMsg.getInterfaces(), output);
    }

    public ManagerMsg restore(Session owner, long id, InputStream input) throws IOException {
        String name = StreamIo.readString(input, encoding);
        String company = StreamIo.readString(input, encoding);
        String email = StreamIo.readString(input, encoding);
        String descr = StreamIo.readString(input, encoding);
        Date expir = restoreDate(StreamIo.readBytes(input));
        LicenseRecord lic = new LicenseRecord(name, company, email, descr.length() > 0 ? descr : null, expir);
        Class[] descriptors = restoreDescriptors(input);
        boolean clientKeysAllowed = BooleanFlag.readFlag(input);
        boolean accountQuotaAllowed = BooleanFlag.readFlag(input);
        // Whatever XmlObjectAssembler returns is cast to NetworkInterfaceInfo[]; any other type
        // throws ClassCastException.
        NetworkInterfaceInfo[] interfaces = (NetworkInterfaceInfo[])((NetworkInterfaceInfo[])XmlObjectAssembler.restore(input));
        LicenseMsg licenseMsg = new LicenseMsg(owner, id, lic, descriptors, clientKeysAllowed, accountQuotaAllowed, interfaces);
        return licenseMsg;
    }

    /**
     * A date becomes its epoch milliseconds as eight big-endian bytes; 1000 ms gives 00 00 00 00
     * 00 00 03 E8.
     */
    private byte[] storeDate(Date date) {
        if (date == null) {
            return new byte[0];
        }
        byte bdata[] = new byte[8];
        BigEndianBits.putLong(date.getTime(), bdata, 0);
        return bdata;
    }

    /**
     * Any non-empty block is read as a long from its first eight bytes; an empty one means no
     * date.
     */
    private Date restoreDate(byte bdata[]) {
        if (bdata.length > 0) {
            return new Date(BigEndianBits.getLong(bdata, 0));
        }
        return null;
    }

    /**
     * Writes the count as a UInt32, then each class's binary name from getName, which
     * restoreDescriptors passes to Class.forName.
     */
    private void storeDescriptors(Class descriptors[], OutputStream output) throws IOException {
        UInt32.writeUInt32(descriptors.length, output);
        for (int i = 0; i < descriptors.length; i++) {
            StreamIo.writeString(descriptors[i].getName(), encoding, output);
        }

    }

    private Class[] restoreDescriptors(InputStream input) throws IOException {
        try {
            Class result[] = new Class[(int)UInt32.readUInt32(input)];
            for (int i = 0; i < result.length; i++) {
                // Class.forName loads and initializes each class, so every name must resolve on
                // the restoring side. A failure surfaces as an IOException carrying only the
                // original message.
                result[i] = Class.forName(StreamIo.readString(input, encoding));
            }

            return result;
        } catch (ClassNotFoundException e) {
            throw new IOException(e.getMessage());
        }
    }

	private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if (c.length >= 2) {
			return c;
		}
		c[0] ^= 0x67;
		return c;
	}

	/**
	 * XORs each char in place with one of five constants picked by index modulo 5, then interns
	 * the result.
	 */
	private static String decodeString(char[] c) {
		int i, j;
		char k;
		for (i = 0, j = c.length; j>i; ++i) {
			k = c[i];
			switch (i%5) {
				case 0: k ^= 0x5f;
					break;
				case 1: k ^= 0x13;
					break;
				case 2: k ^= 0x0d;
					break;
				case 3: k ^= 0x6a;
					break;
				default: k ^= 0x67;
			}
			c[i] = k;
		}
		return new String(c).intern();
	}

}
