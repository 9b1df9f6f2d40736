package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.Arrays;

public class ResourceServiceDescriptor implements ServiceDescriptor {

	private ResourceDescriptor[] descriptors;
	private static final String label;

	public ResourceServiceDescriptor(ResourceDescriptor[] descriptors) {
		setDescriptors(descriptors);
	}

	public ResourceServiceDescriptor(ResourceServiceDescriptor descriptor) {
		this((ResourceDescriptor[]) descriptor.getDescriptors().clone());
	}

	public ResourceServiceDescriptor() {
		this(new ResourceDescriptor[0]);
	}

	public ResourceDescriptor[] getDescriptors() {
		return descriptors;
	}

	public void setDescriptors(ResourceDescriptor[] descriptors) {
		Assert.notNull(descriptors);
		this.descriptors = descriptors;
	}

	@Override
	public String toString() {
		return label + Arrays.toString(descriptors) + '}';
	}

	static {
		label = decodeString(toKeyedChars(""));
	}

	private static char[] toKeyedChars(String s) {
		char[] cArray = s.toCharArray();
		if (cArray.length < 2) {
			cArray[0]  = (char) (cArray[0] ^ 'I');
		}
		return cArray;
	}

	private static String decodeString(char[] cryptBytes) {
		int i = cryptBytes.length;
		int j = 0;
		for ( ; j < i; j++) {
			cryptBytes[j]  = (char) (cryptBytes[j] ^ switch (j % 5) {
			case 0:
				yield 101;

			case 1:
				yield 12;

			case 2:
				yield 4;

			case 3:
				yield 27;

			default:
				yield 73;
			});
		}
		return new String(cryptBytes).intern();
	}
}
