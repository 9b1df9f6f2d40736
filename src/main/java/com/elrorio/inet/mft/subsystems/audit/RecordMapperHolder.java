package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Assert;

class RecordMapperHolder {

	protected final LogRecordTable mapper;

	public RecordMapperHolder(LogRecordTable mapper) {
		Assert.notNull(mapper);
		this.mapper = mapper;
	}

	public LogRecordTable getMapper() {
		return mapper;
	}
}
