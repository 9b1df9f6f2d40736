package com.elrorio.inet.mftserver;

import java.nio.file.Path;

public interface PathResolver {
	Path resolve(String hostname);
}
