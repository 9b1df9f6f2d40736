package com.elrorio.inet;

public class BindingRegistry {

	public static final TypeBinding[] bindings;

	static {
		String[] names = new String[9];
		int count = unpack("", '\u0004', names, 0);
		unpack("", '\u0005', names, count);
		bindings = new TypeBinding[]{
				new TypeBinding(names[2], MessageA.class),
				new TypeBinding(names[5], MessageB.class),
				new TypeBinding(names[3], MessageC.class),
				new TypeBinding(names[0], MessageD.class),
				new TypeBinding(names[6], MessageE.class),
				new TypeBinding(names[4], MessageF.class),
				new TypeBinding(names[8], MessageG.class),
				new TypeBinding(names[1], MessageH.class),
				new TypeBinding(names[7], MessageI.class)
		};
	}

	// Splits a packed string of length-prefixed chunks into the target array, returning the next free index
	private static int unpack(String packed, char firstLength, String[] into, int index) {
		int length = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			into[index++] = deobfuscate(packed.substring(pos, pos + length).toCharArray());
			if ((pos += length) < packed.length()) {
				length = packed.charAt(pos);
			} else {
				return index;
			}
		}
	}

	private static String deobfuscate(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 19;
					break;
				case 4:
					key = 77;
					break;
				case 5:
					key = 7;
					break;
				default:
					key = 91;
					break;
			}
			chars[i] = (char) (chars[i] ^ (87 ^ key));
		}
		return new String(chars).intern();
	}

	public static TypedDataCodec withBindings(TypedDataCodec to) {
		return to.register(BindingRegistry.bindings);
	}

	private BindingRegistry() {
	}

}
