package com.elrorio.ftcl.handler;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

class RegexPathFilter implements DirectoryStream.Filter<Path> {

    final String regexp;
    final CommandHandler outer;

    RegexPathFilter(CommandHandler handler, String regexp) {
        this.outer = handler;
        this.regexp = regexp;
    }

    @Override
    public boolean accept(Path file2) throws IOException {
        return file2.getFileName().toString().matches(regexp);
    }
}
