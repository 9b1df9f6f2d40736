package com.elrorio.inet;

public class DataEvent extends AddressedMessage<MessageEventVisitor> {
	
	public final int channelId;
	public final int sequenceNumber;
	public final int flags;
	public final byte[] payload;
	
	public DataEvent(int type, int channelId, int sequenceNumber, int flags, byte[] payload) {
		super(type);
		
		this.channelId = channelId;
		this.sequenceNumber = sequenceNumber;
		this.flags = flags;
		this.payload = payload;
	}
	
	@Override
	public void accept(MessageEventVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public String toString() {
		return strings[1] + channelId +
			strings[3] + sequenceNumber +
			strings[2] + flags +
			strings[4] + payload.length +
			strings[0] + super.toString();
	}
	
	private static final String[] strings = new String[] {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 0b10) {
			chars[0] ^= 0b001011;
		}
		
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			int key;
			
			switch (i % 5) {
			case 0:
				key = 0b00011100;
				break;
			case 1:
				key = 0b00011111;
				break;
			case 2:
				key = 0b00110100;
				break;
			case 3:
				key = 0b01100101;
				break;
			default:
				key = 0b00001011;
				break;
			}
			
			chars[i] ^= key;
		}
		
		return new String(chars).intern();
	}

}
