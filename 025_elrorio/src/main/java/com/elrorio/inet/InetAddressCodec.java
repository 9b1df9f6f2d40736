package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.binary.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

	public class InetAddressCodec
	{
		private static final int FAMILY_IPV4 = 0x01;
		private static final int FAMILY_DOMAIN = 0x03;
		private static final int FAMILY_IPV6 = 0x04;

		public static void writeAddress(InetAddress address, OutputStream out) throws IOException
		{
			int flag = OpCodec.computeFlag();
			if ((address instanceof Inet4Address))
			{
				Inet4Address addr = (Inet4Address)address;
				ByteCodec.writeValue((byte)FAMILY_IPV4, out);
				out.write(addr.getAddress());
				if (flag != 0) {
					return;
				}
			}
			else if ((address instanceof Inet6Address))
			{
				Inet6Address addr = (Inet6Address)address;
				ByteCodec.writeValue((byte)FAMILY_IPV6, out);
				out.write(addr.getAddress());
			}
		}

		public static InetAddress readAddress(InputStream in) throws IOException
		{
			byte b = ByteCodec.readValue(in);
			int family = 0xFF & b;

			switch (family)
			{
				case FAMILY_IPV4:
					byte[] addr = StreamUtils.readFully(new byte[4], in);
					return Inet4Address.getByAddress(addr);
				case FAMILY_DOMAIN:
					String name = StringCodec.readValue(StandardCharsets.UTF_8, in);
					return InetAddress.getByName(name);
				case FAMILY_IPV6:
					addr = StreamUtils.readFully(new byte[16], in);
					return Inet6Address.getByAddress(addr);
			}
			throw new IOException(errorPrefix + family);
		}

		private static final String errorPrefix;
		private InetAddressCodec() {}

		// Decodes the obfuscated string constant.
		static {
			char[] toParse = "".toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0: key = 40; break;
					case 1: key = 11; break;
					case 2: key = 106; break;
					case 3: key = 89; break;
					case 4: key = 110; break;
					case 5: key = 103; break;
					default: key = 113; break;
				}
				toParse[i] = (char)(toParse[i] ^ (125 ^ key));
				i++;
			} while (i < toParse.length);
			errorPrefix = new String(toParse).intern();
		}
	}
