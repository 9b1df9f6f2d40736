package com.elrorio.inet.mft.operation;

import com.elrorio.inet.filetransfer.FtpServiceDescriptorSet;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.Repository;

public interface FtpDescriptorStore extends Repository {

	public abstract FtpConfiguration getFtpConfiguration(String name)
			throws ProcessingException;

	public abstract FtpConfiguration putFtpConfiguration(String name,
			FtpConfiguration configuration) throws ProcessingException;

	public abstract void removeFtpConfiguration(String name)
			throws ProcessingException;

	public abstract FtpServiceDescriptorSet getFtpServiceDescriptorSet(
			String name) throws ProcessingException;

	public abstract FtpServiceDescriptorSet putFtpServiceDescriptorSet(
			String name, FtpServiceDescriptorSet descriptorSet)
			throws ProcessingException;

	public abstract void removeFtpServiceDescriptorSet(String name)
			throws ProcessingException;
}
