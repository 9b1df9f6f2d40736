package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import static org.junit.Assert.assertNull;

import com.elrorio.inet.mft.subsystems.DropZoneConfig;

import java.lang.annotation.Annotation;

import javax.ws.rs.ext.ParamConverter;

import org.junit.Test;

public class DropZoneParamConverterProviderTest {

    @Test
    public void onlyDropZonesAreConvertedAndAnIdWithoutDomainOrZoneNameNamesNoZone() {
        DropZoneParamConverterProvider provider = new DropZoneParamConverterProvider(null);
        assertNull(provider.getConverter(String.class, String.class, new Annotation[0]));
        ParamConverter<DropZoneConfig> converter = provider.getConverter(DropZoneConfig.class, DropZoneConfig.class, new Annotation[0]);
        assertNull(converter.fromString("uploads"));
        assertNull(converter.fromString(":uploads"));
        assertNull(converter.fromString("domain:"));
    }
}
