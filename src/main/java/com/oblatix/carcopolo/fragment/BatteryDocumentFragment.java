package com.oblatix.carcopolo.fragment;

import com.oblatix.carcopolo.util.URLs;

/**
 * The battery document tab: the fitness certificate tab's screen for document type 6.
 */
public class BatteryDocumentFragment extends FitnessCertificateFragment {

    public BatteryDocumentFragment() {
        documentType = URLs.BATTERY_DOC_TYPE;
        alarmBase = URLs.BATTERY_DOC_ALARM_REQUEST_CODE;
    }
}
