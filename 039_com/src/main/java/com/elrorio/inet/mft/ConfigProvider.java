package com.elrorio.inet.mft;

public interface ConfigProvider {

    MftConfiguration getConfig();
}
