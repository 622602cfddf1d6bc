/*
 * Holds one sensor's settings as a plain serializable bean. Every one of its 32 fields is a
 * String, filled either all at once by the full constructor or one by one through setters after
 * the empty constructor. No method validates, converts or links fields, so numbers and formulas
 * stay as raw text for callers to parse. toString prints every field for logging.
 */
package com.oblatix.carcopolo.model;

import java.io.Serializable;

public class DeviceSensor implements Serializable {

    /**
     * Fields are package-private, so code in the same package can read or change them without the
     * accessors; ids are text here, not numbers.
     */
    String id , user_id , device_id , name , type , tag_name , add_to_history , on_value , off_value , shown_value_by , fuel_tank_name ;
    /**
     * Tank, range, formula and odometer values are text too; a value like 12.5 must be parsed by
     * the reader, and nothing checks that a minimum stays below a maximum.
     */
    String full_tank  , full_tank_value , min_value , max_value , formula , odometer_value_by , odometer_value  , odometer_value_unit;
            /**
             * These are strings as well; any yes/no or numeric meaning is left to the code that
             * reads them.
             */
            String  temperature_max  ,temperature_max_value  ,temperature_min  ,temperature_min_value  ,value  ,value_formula  ,show_in_popup  ,unit_of_measurement  ,on_tag_value  ,off_tag_value  ,on_type ;
    String off_type ;
    /**
     * Stored as one String, so any list of calibration points stays in whatever text form the
     * supplier gave; nothing here splits it.
     */
    String calibrations ;

    /**
     * Leaves every field null until setters run; toString then shows the text null for each one.
     */
    public DeviceSensor() {

    }

    /**
     * Takes all 32 values in field declaration order; because every parameter is a String, two
     * swapped arguments still compile and silently land in the wrong fields.
     */
    public DeviceSensor(String id, String user_id, String device_id, String name, String type, String tag_name, String add_to_history, String on_value, String off_value, String shown_value_by, String fuel_tank_name, String full_tank, String full_tank_value, String min_value, String max_value, String formula, String odometer_value_by, String odometer_value, String odometer_value_unit, String temperature_max, String temperature_max_value, String temperature_min, String temperature_min_value, String value, String value_formula, String show_in_popup, String unit_of_measurement, String on_tag_value, String off_tag_value, String on_type, String off_type, String calibrations) {
        this.id = id;
        this.user_id = user_id;
        this.device_id = device_id;
        this.name = name;
        this.type = type;
        this.tag_name = tag_name;
        this.add_to_history = add_to_history;
        this.on_value = on_value;
        this.off_value = off_value;
        this.shown_value_by = shown_value_by;
        this.fuel_tank_name = fuel_tank_name;
        this.full_tank = full_tank;
        this.full_tank_value = full_tank_value;
        this.min_value = min_value;
        this.max_value = max_value;
        this.formula = formula;
        this.odometer_value_by = odometer_value_by;
        this.odometer_value = odometer_value;
        this.odometer_value_unit = odometer_value_unit;
        this.temperature_max = temperature_max;
        this.temperature_max_value = temperature_max_value;
        this.temperature_min = temperature_min;
        this.temperature_min_value = temperature_min_value;
        this.value = value;
        this.value_formula = value_formula;
        this.show_in_popup = show_in_popup;
        this.unit_of_measurement = unit_of_measurement;
        this.on_tag_value = on_tag_value;
        this.off_tag_value = off_tag_value;
        this.on_type = on_type;
        this.off_type = off_type;
        this.calibrations = calibrations;
    }

    @Override
    public String toString() {
        // Lists all 32 fields in declaration order with each value wrapped in single quotes, so a
        // null field prints as 'null'.
        return "DeviceSensor{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", device_id='" + device_id + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", tag_name='" + tag_name + '\'' +
                ", add_to_history='" + add_to_history + '\'' +
                ", on_value='" + on_value + '\'' +
                ", off_value='" + off_value + '\'' +
                ", shown_value_by='" + shown_value_by + '\'' +
                ", fuel_tank_name='" + fuel_tank_name + '\'' +
                ", full_tank='" + full_tank + '\'' +
                ", full_tank_value='" + full_tank_value + '\'' +
                ", min_value='" + min_value + '\'' +
                ", max_value='" + max_value + '\'' +
                ", formula='" + formula + '\'' +
                ", odometer_value_by='" + odometer_value_by + '\'' +
                ", odometer_value='" + odometer_value + '\'' +
                ", odometer_value_unit='" + odometer_value_unit + '\'' +
                ", temperature_max='" + temperature_max + '\'' +
                ", temperature_max_value='" + temperature_max_value + '\'' +
                ", temperature_min='" + temperature_min + '\'' +
                ", temperature_min_value='" + temperature_min_value + '\'' +
                ", value='" + value + '\'' +
                ", value_formula='" + value_formula + '\'' +
                ", show_in_popup='" + show_in_popup + '\'' +
                ", unit_of_measurement='" + unit_of_measurement + '\'' +
                ", on_tag_value='" + on_tag_value + '\'' +
                ", off_tag_value='" + off_tag_value + '\'' +
                ", on_type='" + on_type + '\'' +
                ", off_type='" + off_type + '\'' +
                ", calibrations='" + calibrations + '\'' +
                '}';
    }

    /**
     * Accessors below read and write single fields with no checks: setters accept null and any
     * text, and getters return exactly what was stored.
     */
    public String getId() {
        return id;
    }

    /**
     * Changing the id here doesn't touch device_id or user_id; the three are independent strings.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    /**
     * Returns the stored text as it is; no conversion to a boolean or number happens.
     */
    public String getAdd_to_history() {
        return add_to_history;
    }

    public void setAdd_to_history(String add_to_history) {
        this.add_to_history = add_to_history;
    }

    /**
     * on_value and off_value are separate fields, and setting one leaves the other unchanged.
     */
    public String getOn_value() {
        return on_value;
    }

    public void setOn_value(String on_value) {
        this.on_value = on_value;
    }

    public String getOff_value() {
        return off_value;
    }

    public void setOff_value(String off_value) {
        this.off_value = off_value;
    }

    public String getShown_value_by() {
        return shown_value_by;
    }

    public void setShown_value_by(String shown_value_by) {
        this.shown_value_by = shown_value_by;
    }

    public String getFuel_tank_name() {
        return fuel_tank_name;
    }

    public void setFuel_tank_name(String fuel_tank_name) {
        this.fuel_tank_name = fuel_tank_name;
    }

    /**
     * full_tank and full_tank_value are stored independently; neither getter derives anything from
     * the other.
     */
    public String getFull_tank() {
        return full_tank;
    }

    public void setFull_tank(String full_tank) {
        this.full_tank = full_tank;
    }

    public String getFull_tank_value() {
        return full_tank_value;
    }

    public void setFull_tank_value(String full_tank_value) {
        this.full_tank_value = full_tank_value;
    }

    /**
     * Returned as text; compare numerically only after parsing, since string order puts 10 before
     * 9.
     */
    public String getMin_value() {
        return min_value;
    }

    public void setMin_value(String min_value) {
        this.min_value = min_value;
    }

    public String getMax_value() {
        return max_value;
    }

    public void setMax_value(String max_value) {
        this.max_value = max_value;
    }

    /**
     * Returned verbatim; this class never evaluates it.
     */
    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    /**
     * The odometer source, value and unit are three independent strings; the value carries no unit
     * unless it is read together with getOdometer_value_unit.
     */
    public String getOdometer_value_by() {
        return odometer_value_by;
    }

    public void setOdometer_value_by(String odometer_value_by) {
        this.odometer_value_by = odometer_value_by;
    }

    public String getOdometer_value() {
        return odometer_value;
    }

    public void setOdometer_value(String odometer_value) {
        this.odometer_value = odometer_value;
    }

    public String getOdometer_value_unit() {
        return odometer_value_unit;
    }

    public void setOdometer_value_unit(String odometer_value_unit) {
        this.odometer_value_unit = odometer_value_unit;
    }

    /**
     * temperature_max and temperature_max_value are distinct fields, and so are the two min
     * fields; each getter returns only its own one.
     */
    public String getTemperature_max() {
        return temperature_max;
    }

    public void setTemperature_max(String temperature_max) {
        this.temperature_max = temperature_max;
    }

    public String getTemperature_max_value() {
        return temperature_max_value;
    }

    public void setTemperature_max_value(String temperature_max_value) {
        this.temperature_max_value = temperature_max_value;
    }

    public String getTemperature_min() {
        return temperature_min;
    }

    public void setTemperature_min(String temperature_min) {
        this.temperature_min = temperature_min;
    }

    public String getTemperature_min_value() {
        return temperature_min_value;
    }

    public void setTemperature_min_value(String temperature_min_value) {
        this.temperature_min_value = temperature_min_value;
    }

    /**
     * Holds whatever value text was supplied; nothing recomputes it from value_formula.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue_formula() {
        return value_formula;
    }

    public void setValue_formula(String value_formula) {
        this.value_formula = value_formula;
    }

    /**
     * Returns the stored text; null means it was never set after the empty constructor.
     */
    public String getShow_in_popup() {
        return show_in_popup;
    }

    public void setShow_in_popup(String show_in_popup) {
        this.show_in_popup = show_in_popup;
    }

    public String getUnit_of_measurement() {
        return unit_of_measurement;
    }

    public void setUnit_of_measurement(String unit_of_measurement) {
        this.unit_of_measurement = unit_of_measurement;
    }

    /**
     * The on and off tag values are stored apart from on_value and off_value, and nothing keeps
     * the pairs in step.
     */
    public String getOn_tag_value() {
        return on_tag_value;
    }

    public void setOn_tag_value(String on_tag_value) {
        this.on_tag_value = on_tag_value;
    }

    public String getOff_tag_value() {
        return off_tag_value;
    }

    public void setOff_tag_value(String off_tag_value) {
        this.off_tag_value = off_tag_value;
    }

    /**
     * Returns the stored on_type text; off_type has its own accessor pair below.
     */
    public String getOn_type() {
        return on_type;
    }

    public void setOn_type(String on_type) {
        this.on_type = on_type;
    }

    public String getOff_type() {
        return off_type;
    }

    public void setOff_type(String off_type) {
        this.off_type = off_type;
    }

    /**
     * Returns the calibration text as one string; callers that need separate points must split or
     * parse it themselves.
     */
    public String getCalibrations() {
        return calibrations;
    }

    public void setCalibrations(String calibrations) {
        this.calibrations = calibrations;
    }
}
