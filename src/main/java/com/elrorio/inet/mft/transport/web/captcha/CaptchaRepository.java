package com.elrorio.inet.mft.transport.web.captcha;

import com.octo.captcha.Captcha;
import com.octo.captcha.service.CaptchaServiceException;
import com.octo.captcha.service.captchastore.CaptchaAndLocale;
import com.octo.captcha.service.captchastore.CaptchaStore;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CaptchaRepository implements CaptchaStore {

    private final ConcurrentMap<String, CaptchaAndLocale> repository = new ConcurrentHashMap<String, CaptchaAndLocale>();

    public boolean hasCaptcha(String id) {
        return repository.containsKey(id);
    }

    public Captcha getCaptcha(String id) throws CaptchaServiceException {
        CaptchaAndLocale container = repository.get(id);
        return container != null ? container.getCaptcha() : null;
    }

    public Locale getLocale(String id) throws CaptchaServiceException {
        CaptchaAndLocale container = repository.get(id);
        return container != null ? container.getLocale() : null;
    }

    public void storeCaptcha(String id, Captcha captcha) throws CaptchaServiceException {
        repository.put(
            id,
            new CaptchaAndLocale(captcha)
        );
    }

    public void storeCaptcha(String id, Captcha captcha, Locale locale) throws CaptchaServiceException {
        repository.put(
            id,
            new CaptchaAndLocale(captcha, locale)
        );
    }

    @Override
    public boolean removeCaptcha(String id) {
        return repository.remove(id) != null;
    }

    @Override
    public int getSize() {
        return repository.size();
    }

    public Collection getKeys() {
        return repository.keySet();
    }

    @Override
    public void empty() {
        repository.clear();
    }

    public void initAndStart() {}

    public void cleanAndShutdown() {
        repository.clear();
    }

}
