package com.elrorio.inet.mft;

import java.io.IOException;

public final class NullStorage implements Storage {

    @Override
    public FileMetadata getMetadata() throws IOException {
        return null;
    }

    @Override
    public void reset() {
    }

    public int getCapacity() {
        return 100;
    }

}
