/*
 * Accepts files whose name matches a regular expression.
 */
package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.Parameters;

public class FileNameFilter implements FileSelector {
    private final String pattern;

    public FileNameFilter(final String pattern) {
        Parameters.assertNotNull(pattern);

        this.pattern = pattern;
    }

    @Override
    public boolean accept(final File file) {
        // String.matches needs the whole name to match: pattern .*[.]txt accepts a.txt, while
        // pattern txt does not.
        return file.name().matches(pattern);
    }
}
