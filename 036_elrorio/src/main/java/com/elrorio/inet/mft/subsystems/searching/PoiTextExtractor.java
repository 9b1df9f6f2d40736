package com.elrorio.inet.mft.subsystems.searching;

import java.io.InputStream;

import org.apache.poi.extractor.ExtractorFactory;

public class PoiTextExtractor implements TextExtractor {

    @Override
    public String extractText(InputStream data) throws SearchException {
        try {
            return ExtractorFactory.createExtractor(data).getText();
        } catch (Throwable t) {
            throw new SearchException(t);
        }
    }
}
