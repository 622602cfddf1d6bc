/*
 * Stand-in for the routing library com.directions.route (see Routing): why no route came.
 */
package com.directions.route;

public class RouteException extends Exception {
    public RouteException(String message) {
        super(message);
    }
}
