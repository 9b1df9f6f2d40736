package ns.im.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainTest {

    /** The remote-file text splits at its last '/' into the directory (with the '/') and the file name. */
    @Test
    public void splitsRemotePathAtLastSeparator() {
        assertEquals("/pub/x/", Main.getDirNameFromPath("/pub/x/a.txt", "/"));
        assertEquals("a.txt", Main.getFileNameFromPath("/pub/x/a.txt", "/"));
        assertEquals("", Main.getDirNameFromPath("a.txt", "/"));
        assertEquals("a.txt", Main.getFileNameFromPath("a.txt", "/"));
    }
}
