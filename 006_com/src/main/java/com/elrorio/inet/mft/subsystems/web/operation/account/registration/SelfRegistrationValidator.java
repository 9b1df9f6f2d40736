package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.inet.mft.DomainConfigurationRequest;
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceService;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.CaptchaValidator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordComplianceMessages;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordValidator;
import com.elrorio.util.InvalidValueException;
import com.elrorio.util.TextUtil;

public class SelfRegistrationValidator implements Validator {

    public void assertRegistrationAllowed(SelfRegistrationData data, OperationContext context) throws ValidationException {
        Util.assertStringValid(data.domain, messages[4], data.domain);
        SelfRegistrationConfiguration configuration = configurationFor(data.domain, context);
        Util.assertIsTrue(
                configuration != null && configuration.isEnabled(),
                messages[8],
                data.domain
        );
    }

    public void assertNameValid(SelfRegistrationData data) throws ValidationException {
        Util.assertIsTrue(
                data.username != null && data.username.length() <= MAX_USERNAME_LENGTH && data.username.matches(messages[14]),
                messages[9]
        );
    }

    public void assertCaptchaMatches(SelfRegistrationData data, OperationContext context) throws ValidationException {
        if (context.server.settingsStore.getSettings().getCaptchaRequired()) {
            try {
                new CaptchaValidator().assertMatches(data.captchaInput, data.captchaChallenge);
            } catch (Exception e) {
                Util.fail(messages[3]);
            }
        }
    }

    public void assertTermsAgreed(SelfRegistrationData data) throws ValidationException {
        Util.assertIsTrue(data.termsAgreed, messages[6]);
    }

    public void assertEmailValid(SelfRegistrationData data) throws ValidationException {
        Util.assertEmailValid(data.emailAddress, messages[11]);
    }

    public void assertLoginValid(SelfRegistrationData data, OperationContext context) throws ValidationException {
        try {
            String login = data.login;
            if (useEmailAddressAsLogin(context)) {
                assertEmailValid(data);
                login = data.emailAddress;
            }
            Util.assertStringValid(login, messages[16]);
            context.server.domainService.getDomain(data.domain).assertLoginCompliant(login);
        } catch (ValidationException e) {
            throw e;
        } catch (InvalidValueException | PasswordComplianceService.UsernameNotCompliantException e) {
            Util.fail(messages[9]);
        } catch (Exception e) {
            Util.fail(messages[0]);
        }
    }

    public void assertUserNotExists(SelfRegistrationData data, OperationContext context) throws ValidationException {
        try {
            String login = useEmailAddressAsLogin(context) ?
                            data.emailAddress : data.login;
            Util.assertStringValid(login, messages[9]);
            String domain = data.domain;
            Util.assertIsTrue(!context.server.userService.userExists(domain, login), messages[10]);
        } catch (ValidationException e) {
            throw e;
        } catch (Exception e) {
            Util.fail(messages[15]);
        }
    }

    public void assertPasswordValid(SelfRegistrationData data, OperationContext context) throws ValidationException {
        Util.assertStringValid(data.password, messages[2]);
        Util.assertIsTrue(data.password.equals(data.confirmPassword), messages[12]);
        new PasswordValidator().
                assertPasswordCompliant(data.password, data.domain, context, new PasswordComplianceMessages.SelfRegistrationMessages());
    }

    public void assertCompanyNameValid(SelfRegistrationData data, OperationContext context) throws ValidationException {
        boolean companyNameIsRequired = context.server.settingsStore.getSettings().getCompanyNameRequired();
        if (companyNameIsRequired) {
            // only a non-empty company name is checked for length and pattern
            Util.assertIsTrue(
                    !TextUtil.isNotEmpty(data.companyName)
                            || (data.companyName.length() <= MAX_NAME_LENGTH && data.companyName.matches(messages[1])),
                    messages[13]
            );
        }
    }

    private boolean useEmailAddressAsLogin(OperationContext context) {
        return context.server.settingsStore.getSettings().getUseEmailAddressAsLogin();
    }

    private SelfRegistrationConfiguration configurationFor(String domain, OperationContext context) {
        try {
            context.server.domainService.getDomain(domain);
            DomainConfigurationRequest request = new DomainConfigurationRequest(domain);
            return context.eventContext.post(request).getResult();
        } catch (InvalidValueException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static final String[] messages = new String[] {
            "vB#3mFXfxeV_8hrDZ:w>au;\"!<\"xqHW`SS#V$_hX7oB&D!Pgr$wwY~>zW-A)\"/5",
            "VB#3mFXfxeV_8hrDZ:1[bB;%/ s-mc|^FPB)}5da/-BVVGRkHCTxEv1L.p\"x3a",
            "vB#3mFXfxeV_8hrDZ:w>9oCi3 .ueGtN(Cw05QA U{>nm2\\JOd\"2Dy/;gG^=",
            "upyl`4#GRjLMkVV,5r9?)W}dr%f(1SZ*Q!+4Z/mh^0HKX58kb3K^EsiGpffe",
            "vB#3mFXfxeV_8hrDZ:w>au;\"!<\"xqHW`SS#V$_hX7oB&D!Pgr$wwY~>zW-A)\"/5",
            "^B*$mW/qyl`1#GRjLMkVV,5r9?)W}dr%f(!8'4Z!uQkA+.*?m:z1%\")g=Kn5h/2^9fL\\5",
            "VB#3mFXfxeV_8hrDZ:1[bB;%/ s-mc|^FPB)}5da/-BVVGRkHCTxEv1L.p\"x3a",
            "vB#3mFXfxeV_8hrDZ:w>9oCi3 .ueGtN(Cw05QA U{>nm2\\JOd\"2Dy/;gG^=",
            "^B*$mW/qyl`1#GRjLMkVV,5r9?)W}dr%f(!8'4Z!uQkA+.*?.//c_^)\"-yn$`c-|)fO]eUo",
            "vB#3mFXfxeV_8hrDZ:w>9gD)B<aw$%GYT.pdxb_hvV>64WDt#L)2p3}9v'>>28!*x",
            "iJ!/mxvt}w7\\6>rz}=dh6;)zHmVn'*s`]!eK;$ug;wk_zn<G-'pt*Q",
            "Kviks3irmvMfR=1$'i+Au^{-Eg]~s^>D,](X,$=",
            "vB o|xfq~#\"GqX!EQ-ewa.( +;|;7P,_KqBRr!~*",
            "",
            ">yD{m|}x}}1QxBkEdea<V `m9;;MR%~[&}}pfc2`FWjJp#(h@~^-L8",
            "vB>i.u`)[0*&Z\\%Xj/{w]ta?9NZh9ys)+?.Zyh~ $hy}mcRReKY0s'3#{y0%qoP-&&%-?G",
            "tmqqmD($k\"-r0 C\\EqO}wia%?%dJ1Nd3@> 5,d#eSEU,txKet8V$%RlO2P>n3Vz$=yI^nWdr"
    };

    private static final int MAX_NAME_LENGTH = 256;
    private static final String NAME_REGEXP = messages[7];

    private static final int MAX_USERNAME_LENGTH = 256;
    private static final String USERNAME_REGEXP = messages[5];
}
