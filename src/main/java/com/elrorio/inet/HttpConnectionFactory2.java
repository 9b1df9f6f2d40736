package com.elrorio.inet;

import java.net.URL;

public interface HttpConnectionFactory2 {

    HttpSession2 open(URL url) throws Exception;

    void release(URL url) throws Exception;
}
