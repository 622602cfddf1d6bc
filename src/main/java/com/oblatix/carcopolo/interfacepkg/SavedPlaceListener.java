/*
 * Reports a saved-place click as the full list plus the chosen position.
 */
package com.oblatix.carcopolo.interfacepkg;

import com.oblatix.carcopolo.model.SavedAddress;

import java.util.ArrayList;

public interface SavedPlaceListener {

    void onSavedPlaceClick(ArrayList<SavedAddress> savedAddresses, int pos) ;

}
