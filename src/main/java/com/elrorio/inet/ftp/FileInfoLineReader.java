package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;
import com.elrorio.util.io.LineReader;

public class FileInfoLineReader implements LineReader {
    private final FileInfo[] infos;
    private final FileInfoFormat formatter;
    private int position;

    public FileInfoLineReader(FileInfo[] infos, FileInfoFormat formatter) {
        Assert.notNull(infos);
        this.infos = infos;
        Assert.notNull(formatter);
        this.formatter = formatter;
    }

    public String read() {
        return this.position < this.infos.length ? this.formatter.format(this.infos[this.position++]) : null;
    }

    public void close() {
        this.position = this.infos.length;
    }
}
