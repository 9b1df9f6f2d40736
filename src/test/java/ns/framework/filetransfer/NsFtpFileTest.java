package ns.framework.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.ftp.FtpFile;
import org.junit.Test;

public class NsFtpFileTest {

    private static NsFtpFile remote(String permission, boolean link) {
        return new NsFtpFile(new FtpFile("current", 7L, "bob", "staff", permission, "Jan 10", "12:30", false, link,
                "release", 0, "listing line"));
    }

    @Test
    public void showsAListedFileAndRetypesItWhenItsPermissionsChange() throws Exception {
        NsFtpFile file = remote("-rw-r--r--", false);
        assertEquals("current", file.getFileName());
        assertEquals(7L, file.getFileSize());
        assertEquals("Jan 10 12:30", file.getModificationDate());
        assertFalse(file.isDirectory());
        assertNull(file.getLinkTarget());
        assertEquals("release", remote("lrwxrwxrwx", true).getLinkTarget());

        file.setPermission("drwxr-xr-x");
        assertTrue(file.isDirectory());
        assertEquals("current", file.getFileName());
        file.setPermission("lrwxrwxrwx");
        assertEquals("release", file.getLinkTarget());

        try {
            file.getModificationTime();
            fail("FTP listings give no modification time in milliseconds");
        } catch (Exception expected) {
        }
    }
}
