package com.oblatix.carcopolo.model;

/**
 * One of the user's SMS templates (get_user_sms_templates): its title and the message sent to a
 * device.
 */
public class Command {

    int id, user_id;
    String title, message;

    public Command(int id, int user_id, String title, String message) {
        this.id = id;
        this.user_id = user_id;
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
