package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.management.descriptors.Configuration;

public interface ConfigurationReader {

	<T> T load(Configuration configuration) throws OperationException3;

}
