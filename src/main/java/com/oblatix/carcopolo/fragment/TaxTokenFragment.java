package com.oblatix.carcopolo.fragment;

import com.oblatix.carcopolo.util.URLs;

/**
 * The tax token tab: the fitness certificate tab's screen for document type 3.
 */
public class TaxTokenFragment extends FitnessCertificateFragment {

    public TaxTokenFragment() {
        documentType = URLs.TAX_TOKEN_DOC_TYPE;
        alarmBase = URLs.TAX_LICENCE_ALARM_REQUEST_CODE;
    }
}
