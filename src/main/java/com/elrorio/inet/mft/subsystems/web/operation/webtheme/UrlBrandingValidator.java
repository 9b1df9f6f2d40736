package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class UrlBrandingValidator implements Validator {
}
