package com.oblatix.carcopolo.model;

/**
 * A geofence (or route) of get_geofences in the alert form's multi-select picker, with its checked
 * state.
 */
public class GeofenceChoice {
    int id;
    String name;
    boolean checked;

    public GeofenceChoice(int id, String name, boolean checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
