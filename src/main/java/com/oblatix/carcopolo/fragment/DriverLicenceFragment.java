package com.oblatix.carcopolo.fragment;

import com.oblatix.carcopolo.activity.DocumentActivity;
import com.oblatix.carcopolo.util.URLs;

/**
 * The driving licence tab: the fitness certificate tab's screen for document type 1. DocumentActivity
 * hands it the editable flag when its tab is selected again.
 */
public class DriverLicenceFragment extends FitnessCertificateFragment implements DocumentActivity.FragmentCommunicator {

    public DriverLicenceFragment() {
        documentType = URLs.DRIVING_LICENCE_DOC_TYPE;
        alarmBase = URLs.DRIVER_LICENCE_ALARM_REQUEST_CODE;
    }

    @Override
    public void passDataToFragment(boolean isEditable) {
        if (isEditable) setEditable();
        else setUnEditable();
    }
}
