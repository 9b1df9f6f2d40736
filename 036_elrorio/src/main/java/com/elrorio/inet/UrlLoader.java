package com.elrorio.inet;

import java.net.URL;

public interface UrlLoader {

    Document2 load(URL url) throws Exception;

	void save(URL url) throws Exception;
}
