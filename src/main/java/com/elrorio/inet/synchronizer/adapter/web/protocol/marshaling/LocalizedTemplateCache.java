package com.elrorio.inet.synchronizer.adapter.web.protocol.marshaling;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalizedTemplateCache {

    private final static Map<Locale, byte[]> noCache = new NoOpBytesCache();

    private final TemplateProcessor processor;
    private final ResourcesProvider resourcesProvider;
    private final Map<Locale, byte[]> cache;


    public LocalizedTemplateCache(
            TemplateProcessor processor,
            ResourcesProvider resourcesProvider,
            boolean cacheEnabled
    ) {
        Preconditions.requireNonNull(processor);
        this.processor = processor;
        Preconditions.requireNonNull(resourcesProvider);
        this.resourcesProvider = resourcesProvider;
        this.cache =  cacheEnabled ? new ConcurrentHashMap<Locale, byte[]>() : noCache;
    }


    public void render(
            String templateName,
            Locale locale,
            OutputStream outputStream
    ) throws Exception {
        byte[] bytes = cache.get(locale);
        if (bytes == null) {
            bytes = renderAndCache(templateName, locale);
        }
        outputStream.write(bytes);
        outputStream.flush();
    }


    private byte[] renderAndCache(
            String templateName,
            Locale locale
    ) throws Exception {
        final Resources resources = resourcesProvider.resourcesFor(locale);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        processor.render(templateName, resources, baos);
        byte[] bytes = baos.toByteArray();
        cache.put(locale, bytes);
        return bytes;
    }

}
