package com.elrorio.inet.mft.operation;

import com.elrorio.inet.filetransfer.HttpServiceDescriptorSet;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.Repository;

public interface HttpDescriptorStore extends Repository {

	public abstract HttpConfiguration getHttpConfiguration(String name)
			throws ProcessingException;

	public abstract HttpConfiguration putHttpConfiguration(String name,
			HttpConfiguration configuration) throws ProcessingException;

	public abstract void removeHttpConfiguration(String name)
			throws ProcessingException;

	public abstract HttpServiceDescriptorSet getHttpServiceDescriptorSet(
			String name) throws ProcessingException;

	public abstract HttpServiceDescriptorSet putHttpServiceDescriptorSet(
			String name, HttpServiceDescriptorSet descriptorSet)
			throws ProcessingException;

	public abstract void removeHttpServiceDescriptorSet(String name)
			throws ProcessingException;
}
