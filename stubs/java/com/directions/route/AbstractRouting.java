/*
 * Stand-in for the routing library com.directions.route (Google-Directions-Android, not served by
 * any registry here): the base of Routing, holding the travel modes the app asks for.
 */
package com.directions.route;

public abstract class AbstractRouting {
    public enum TravelMode {
        DRIVING
    }
}
