package com.oblatix.carcopolo.fragment;

import com.oblatix.carcopolo.util.URLs;

/**
 * The insurance tab: the fitness certificate tab's screen for document type 5.
 */
public class InsuranceDocumentFragment extends FitnessCertificateFragment {

    public InsuranceDocumentFragment() {
        documentType = URLs.INSURANCE_DOC_TYPE;
        alarmBase = URLs.INSURANCE_LICENCE_ALARM_REQUEST_CODE;
    }
}
