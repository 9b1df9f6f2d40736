package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.email.EmailAddress;

interface RecipientMatcher {
    boolean matches(EmailAddress email);
}
