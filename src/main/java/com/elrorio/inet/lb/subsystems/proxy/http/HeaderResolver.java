package com.elrorio.inet.lb.subsystems.proxy.http;

import java.util.Collection;

public interface HeaderResolver {
	String resolveHeader(String name, Collection<String> aliases, String defaultHeader);
}
