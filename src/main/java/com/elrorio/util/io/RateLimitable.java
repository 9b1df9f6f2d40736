package com.elrorio.util.io;

public interface RateLimitable {

	void setLimit(Long limit);

}
