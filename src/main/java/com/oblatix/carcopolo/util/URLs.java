/*
 * Holds the program's shared constants as public static fields: server base addresses, relative
 * endpoint names, full URLs for ticketing, payment and map services, document type ids, alarm
 * request codes, a date pattern and a timeout. Most fields are not final, so any code can read and
 * reassign them, and EMAIL and isITEM_ADDED serve as process-wide state rather than constants.
 */
package com.oblatix.carcopolo.util;

public class URLs {

    /**
     * Both bases end in a slash, so a relative name below can be appended directly.
     */
    public static String BASE_URL = "https://gps.vendor.example/api/";

    public static String BTRAC_BASE_URL = "https://api.vendor.example/api/v1/";

    /**
     * Names without a scheme are relative endpoint names, not full URLs, and only form an address
     * once a base is prefixed.
     */
    public static String LOGIN = "login";
    public static String GET_DEVICES = "get_devices";
    public static String GET_OTP = "send_otp";
    public static String VERIFY_OTP = "verify_otp";
    public static String SEND_SMS_COMMAND = "send_sms_command";
    public static String GET_COMMAND = "get_user_sms_templates";
    public static String GET_EVENTS = "get_events";
    public static String GET_DRIVER = "get_user_drivers";
    public static String ADD_DRIVER = "add_user_driver";
    public static String EDIT_DRIVER = "edit_user_driver";
    public static String DELETE_DRIVER = "destroy_user_driver";


    public static String ADD_GEOFENCE = "add_geofence";
    public static String EDIT_GEOFENCE = "edit_geofence";
    public static String DESTROY_GEOFENCE = "destroy_geofence";
    public static String GET_GEOFENCE = "get_geofences";
    public static String GET_HISTORY = "get_history";
    public static String GET_ALERTS="get_alerts";
    public static String ADD_ALERT="add_alert";
    public static String EDIT_ALERT="edit_alert";
    public static String DESTROY_ALERT="destroy_alert";
    public static String GET_EDIT_ALERT_DATA="edit_alert_data";

    /**
     * These are complete URLs on a separate host and need no base; TICKET_LIST ends in a slash, so
     * anything appended becomes a trailing path segment.
     */
    public static String QUERY_STORE="https://www.ticketing.example/cga_ticketing_system/public/api/complain/store";
    public static String TICKET_TYPE="https://www.ticketing.example/cga_ticketing_system/public/api/complain/category";
    public static String TICKET_LIST="https://www.ticketing.example/cga_ticketing_system/public/api/complain/list/";

    //Bkash payment link
    public static String PAYMENT_bkas="https://api.vendor.example/api/v1/package-renewal/";

    public static String DEVICE_REPORT="get_custom_reports";
    public static String GET_REPORT_TYPES="get_custom_report_types";
    public static String GET_POI="get_user_map_icons";
    public static String ADD_POI="add_map_icon";
    public static String EDIT_POI="edit_map_icon";
    public static String DESTROY_POI="destroy_map_icon";
    public static String CHANGE_PASSWORD="change_password";

    public static String ACCESS_TOKEN = "https://www.ticketing.example/cga_ticketing_system/public/api/access_token";
    public static String TOKEN_EMAIL = "token.user@mail.example";
    public static String TOKEN_PASSWORD = "YOUR_TOKEN_PASSWORD";


    public static String FCM_TOKEN="fcm_token";

           //URL
            public static String WEBHOOK = "https://api.vendor.example/api/v1/push";
            public static String LOGOUT = "https://api.vendor.example/api/v1/logout";

            public static String CONTACT = "https://vendor.example/#contact-section";
            public static String PAYMENT = "https://vendor.example/payment.php";
            public static String WEB = "https://vendor.example/";
            public static String FB = "https://www.facebook.com/examplepage";
            //api
            public static String GET_USER_DAATA = "user-data";



            public static String GET_MAINTENANCE_DATA = "get-maintenance-data";
            public static String ADD_MAINTENANCE = "maintenance-entry";
            public static String EDIT_MAINTENANCE = "maintenance-edit";
            public static String DELETE_MAINTENANCE = "maintenance-delete";



            public static String GET_EXPENSES = "get-expense-data";
            public static String SEND_EXPENSES = "expense-entry";
            public static String DELETE_EXPENSES = "expense-delete";
            public static String EDIT_EXPENSE ="expense-edit";
            public static String GET_EXPENSE_TYPES ="expense-type";


            /**
             * Document type ids 1 to 6, listed in the same order as the alarm request codes below.
             */
            public static int DRIVING_LICENCE_DOC_TYPE=1;
            public static int REGISTRATION_DOC_TYPE = 2;
            public static int TAX_TOKEN_DOC_TYPE = 3;
            public static int FITNESS_DOC_TYPE = 4;
            public static int INSURANCE_DOC_TYPE = 5;
            public static int BATTERY_DOC_TYPE = 6;


            /**
             * After a first gap of 4000, each base sits 5000 above the previous one, so an offset
             * below 4000 added to any base stays under the next, e.g. 1000 + 3999 = 4999 < 5000.
             */
            public static int DRIVER_LICENCE_ALARM_REQUEST_CODE=1000;
            public static int REGISTRATION_LICENCE_ALARM_REQUEST_CODE = 5000;
            public static int TAX_LICENCE_ALARM_REQUEST_CODE = 10000;
            public static int FITNESS_CERTIFICATE_ALARM_REQUEST_CODE = 15000;
            public static int INSURANCE_LICENCE_ALARM_REQUEST_CODE = 20000;
            public static int BATTERY_DOC_ALARM_REQUEST_CODE = 25000;
            /**
             * In SimpleDateFormat only exactly two y letters shorten the year, so yyy prints the
             * full year, while MMM gives a short month name in the default locale.
             */
            public static String DATE_FORMAT_USEDIN_DOC = "dd MMM yyy";

            /**
             * Unlike the fields around them, these three are final constant expressions, so they
             * cannot be reassigned and can serve as switch case labels.
             */
            public static final int PICK_FROM_CAMERA = 1;
            public static final int PICK_FROM_GALLERY = 2;
            public static final int GET_ADDRESS_FROM_MAP = 3;
            /**
             * Milliseconds: 2 * 15 * 1000 = 30000.
             */
            public static int TIME_OUT = 2*15 * 1000; //// 30 secs

            public static String UPLOAD_VEHICLE_DOC = "upload_vehicle_doc";
            public static String DELETE_VEHICLE_DOC = "delete_vehicle_doc";
            public static String EDIT_VEHICLE_DOC = "edit_vehicle_doc";
            public static String GET_VEHICLE_DOC = "get_vehicle_doc";

            /**
             * Shared flag starting false; any class can set or clear it, so what a reader sees
             * depends on which writer ran last.
             */
            public static boolean isITEM_ADDED = false;


            /**
             * Has no initializer, so it stays null until some code assigns it.
             */
            public static String EMAIL;

            /**
             * Already carries a query string, so further parameters must be appended starting with
             * an ampersand.
             */
            public static String NOMINATIM_URL = "https://nominatim.openstreetmap.org/reverse?addressdetails=1&format=json&zoom=18";
            /**
             * Ends in a question mark, so the first appended parameter needs no leading ampersand.
             */
            public static String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json?";
            /**
             * Values 100 and 101 do not collide with the codes 1 to 3 above.
             */
            public static int SET_ON_MAP = 100;
            public static int SET_MY_VEHICLE_LOCATION = 101;


}
