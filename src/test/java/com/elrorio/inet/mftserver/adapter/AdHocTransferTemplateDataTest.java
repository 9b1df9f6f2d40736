package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AdHocTransferTemplateDataTest {

    @Test
    public void theEmailOfOneFileNamesItsSenderAndDownloadButLeavesOutAPasswordSentSeparately() {
        AdHocTransferObject file = new AdHocTransferObject();
        file.setId("f1");
        file.setPath("/reports/q1.pdf");
        file.size(42L);
        file.setAddress("download/f1");
        AdHocTransferAdvice advice = new AdHocTransferAdvice("a1", AdHocTransferType.EMAIL, "sales", "anna",
                Collections.singletonList(file));
        advice.setAuthor("Anna");
        advice.setSendPasswordSeparately(true);

        Map<String, Object> data = AdHocTransferTemplateData.buildTemplateVariables(advice, "secret".toCharArray(),
                URI.create("https://files.example/"));

        assertEquals("Anna", MessageField.USERNAME.of(data));
        assertFalse(data.containsKey(MessageField.PASSWORD.key));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> entries = (List<Map<String, Object>>) MessageField.FILE_ENTRIES.of(data);
        assertEquals(1, entries.size());
        assertEquals("q1.pdf", entries.get(0).get(FileEntryField.FILENAME.key));
        assertEquals(42L, entries.get(0).get(FileEntryField.FILESIZE.key));
        assertEquals(URI.create("https://files.example/download/f1"), entries.get(0).get(FileEntryField.DOWNLOAD_URL.key));
    }
}
