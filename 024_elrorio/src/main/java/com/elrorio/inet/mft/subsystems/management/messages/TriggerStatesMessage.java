package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.TriggerState;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class TriggerStatesMessage implements Message<TriggerStatesMessage.Handler>{
	
	private TriggerState[] states;
	
	public TriggerStatesMessage(TriggerState[] states) {
		Assert.notNull(states);
		this.states = states;
	}

	public TriggerStatesMessage() {
		this(new TriggerState[]{});
	}

	@Override
	public void accept(Handler handler, ManagementConnection managementConnection) {
		handler.handle(this, managementConnection);
	}

	public TriggerState[] getStates() {
		return states;
	}

	public void setStates(TriggerState[] states) {
		Assert.notNull(states);
		this.states = states;
	}

	@Override
	public String toString()
	{
		return new StringBuilder(label).append(Arrays.toString(states)).append('}').toString();
	}
	
	public static interface Handler extends Message.HandlerBase {
		
		public void handle(TriggerStatesMessage message, ManagementConnection managementConnection);
		
	}
	
	
	private static final String label = decodeString(toMaskedChars(""));
	

	private static char[] toMaskedChars(final String input) {
		final char[] result = input.toCharArray();
		if (result.length < 2)
			result[0] ^= 0x2e;
		return result;
	}

	// Reverses the position-dependent XOR masking of string constants.
	private static String decodeString(final char[] source) {
		final int sourceLen = source.length;
		for (int i = 0; sourceLen > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 108;
				break;
			case 2:
				key = 127;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 46;
				break;
			}
			source[i] ^= (char) key;
		}
		return new String(source).intern();
	}

}
