package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AdHocTransferAdvice;

import org.apache.commons.collections4.Transformer;

interface AdviceMatcher<T> {

    public boolean matches(AdHocTransferAdvice advice, Transformer<AdHocTransferAdvice, T> propertyTransformer);
}
