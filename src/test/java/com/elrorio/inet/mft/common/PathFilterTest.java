package com.elrorio.inet.mft.common;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PathFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void expandsTheHomeDirectoryTemplateWithForwardSlashes() throws Exception {
        File installDir = folder.newFolder("mft");
        PathFilter filter = new PathFilter(installDir, "sales", "bob");
        String root = installDir.getCanonicalPath().replace('\\', '/');

        assertEquals(root + "/users/sales/bob", filter.apply("%installdir%/users/%domain%\\%username%"));
        assertEquals("/data/bob/bob", filter.apply("/data/%username%/%username%"));
        assertEquals("/shared", filter.apply("/shared"));
        assertEquals("/data/svc$", new PathFilter(installDir, "sales", "svc$").apply("/data/%username%"));
    }
}
