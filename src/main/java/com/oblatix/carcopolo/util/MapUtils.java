/*
 * Map geometry helpers for geofence screens. They convert a radius in meters to screen pixels,
 * draw a marker bitmap centred in a zone circle, estimate a zoom level, and build circle,
 * corridor, bounding-box and rectangle coordinates. The projection-based methods depend on the
 * GoogleMap's current camera, so their results change as the map moves. getBitmap and getCoords
 * share the offset field: getCoords shifts a point down by the last zone size passed to getBitmap,
 * or by zero before any call. getBitmap also recycles the bitmaps from its previous call, so only
 * the latest returned bitmap stays usable.
 */
package com.oblatix.carcopolo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import androidx.core.content.ContextCompat;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.geofence.routeplan.Points;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {
    public MapUtils() {
    }

    /**
     * Offsets the centre north by radius/EARTH_RADIUS radians, and east by the same ground
     * distance divided by cos(lat). It projects both points and returns only the horizontal pixel
     * gap. For 100 m at the equator, both offsets are about 0.0009 degrees.
     */
    public int convertMetersToPixels(double lat, double lng, double radiusInMeters, GoogleMap mMap) {
        double lat1 = radiusInMeters / (EARTH_RADIUS * Math.cos((lat * Math.PI) / 180.0d));
        Point center = mMap.getProjection().toScreenLocation(new LatLng(lat, lng));
        Point radius = mMap.getProjection().toScreenLocation(new LatLng((((radiusInMeters / EARTH_RADIUS) * 180.0d) / Math.PI) + lat, ((lat1 * 180.0d) / Math.PI) + lng));
        return Math.abs(center.x - radius.x);
    }

    Bitmap icon;
    private int offset;
    Bitmap circleBitmap;
    Canvas canvas;

    /**
     * Sizes the bitmap to twice the larger of zoonSize and half the icon width, draws the zone
     * circle only when zoonSize is the larger, and centres the icon. With a 60-px-wide icon,
     * zoonSize 20 gives a 60x60 bitmap with no circle, and zoonSize 80 gives a 160x160 bitmap with
     * the circle.
     */
    public Bitmap getBitmap(double lat, double lng, Context context, int zoonSize, GoogleMap mMap) {


        // Recycling the previous bitmaps frees their memory, but it also invalidates any bitmap
        // returned earlier that a caller still holds.
        if (icon != null)
            icon.recycle();

        if (circleBitmap != null)
            circleBitmap.recycle();

        // Pairs with the save() made on the previous canvas.
        if (canvas != null)
            canvas.restore();

        int radius;

        Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFill.setColor(0x110000FF);
        paintFill.setStyle(Paint.Style.FILL);

        Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStroke.setColor(ContextCompat.getColor(context, R.color.text_color_green));
        paintStroke.setStyle(Paint.Style.STROKE);

        icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin_moving_icon);

        radius = zoonSize;
        // offset keeps the raw zoonSize, not the enlarged radius, and getCoords later uses it.
        offset = zoonSize;

        if (radius < icon.getWidth() / 2) {
            radius = icon.getWidth() / 2;
        }


        circleBitmap = Bitmap.createBitmap(radius * 2, radius * 2,
                Bitmap.Config.ARGB_8888);

        canvas = new Canvas(circleBitmap);
        // Saved so that the next call's restore has a matching save.
        canvas.save();

        System.out.println("zoomlevel radiys " + radius);
        if (radius != icon.getWidth() / 2) {

            // The fill is drawn first and the stroke on top, so the outline stays visible.
            canvas.drawCircle(radius, radius, radius, paintFill);
            canvas.drawCircle(radius, radius, radius, paintStroke);
        }
        // Draw the custom marker on the circle

        canvas.drawBitmap(icon, radius - icon.getWidth() / 2,
                radius - icon.getHeight() / 2, new Paint());


        return circleBitmap;
    }


    /**
     * Starts at zoom 16 for a 500 m radius and drops one level per doubling: 1000 m gives 15.5.
     * 300 m gives 16.5, since the cast truncates 16.74 to 16. The added 0.5 places the result
     * between integer levels.
     */
    public float getZoomLevel(double radius) {
        int zoomLevel;
        double scale = radius / 500;
        zoomLevel = (int) (16 - Math.log(scale) / Math.log(2));
        return zoomLevel + .5f;
    }

    /**
     * Same computation as convertMetersToPixels, except that it also logs the radius and its pixel
     * size.
     */
    public int convertZoneRadiusToPixels(double lat, double lng, double radiusInMeters, GoogleMap mMap) {


        double lat1 =
                radiusInMeters /
                        (EARTH_RADIUS * Math.cos((lat * Math.PI) / 180.0d));

        Point center = mMap.getProjection().toScreenLocation(new LatLng(lat, lng));
        Point radius = mMap.getProjection().toScreenLocation(new LatLng((((radiusInMeters / EARTH_RADIUS) * 180.0d) / Math.PI) + lat, ((lat1 * 180.0d) / Math.PI) + lng));
        System.out.println("Zoomlever " + radiusInMeters + " " + Math.abs(center.x - radius.x));

        return Math.abs(center.x - radius.x);
    }

    /**
     * Moves the point down the screen by offset pixels, since screen y grows downward, then
     * converts back. The result is a coordinate just south of the input at the current zoom.
     */
    public LatLng getCoords(double lat, double lng, GoogleMap mMap) {

        LatLng geoPoint = new LatLng(lat, lng);
        Projection proj = mMap.getProjection();
        Point coord = proj.toScreenLocation(geoPoint);
        Point point = new Point((int) coord.x, (int) coord.y + offset);

        return proj.fromScreenLocation(point);
    }


    private static final double EARTH_RADIUS = 6378100.0;

    /**
     * Traces 21 points by stepping the angle from 0 to 6.0 radians in steps of 0.3. The last point
     * stops short of 2π, so the ring is not closed.
     */
    public ArrayList<LatLng> convertPolygonToCircle(LatLng center, double
            radiusMeters) {
        ArrayList<LatLng> polygons = new ArrayList<>();
        double lat = Math.PI * center.latitude / 180.0;
        double lon = Math.PI * center.longitude / 180.0;
        // flat approximation of a circle around the center
        for (double i = 0; i <= 2 * Math.PI; i += 0.3) {
            double distance = radiusMeters / EARTH_RADIUS;

            double y = lat + distance * Math.sin(i);

            // Dividing by cos(lat) widens the longitude step, so the east-west distance on the
            // ground matches the north-south radius.
            double x = lon + distance * Math.cos(i) / Math.cos(lat);

            double lati = 180 * y / Math.PI;
            double longi = 180 * x / Math.PI;
            polygons.add(new LatLng(lati, longi));
        }
        return polygons;
    }

    /**
     * Plain mean of the latitudes and longitudes; it needs at least one point.
     */
    public LatLng centroid(List<LatLng> points) {
        double[] centroid = {0.0, 0.0};
        for (int i = 0; i < points.size(); i++) {
            centroid[0] += points.get(i).latitude;
            centroid[1] += points.get(i).longitude;
        }
        int totalPoints = points.size();

        centroid[0] = centroid[0] / totalPoints;
        centroid[1] = centroid[1] / totalPoints;

        return new LatLng(centroid[0], centroid[1]);
    }


    /**
     * Builds a corridor outline around a path. First comes every point from last to first, shifted
     * south-west by width. Then comes every point except the last, shifted north-east. The result
     * is 2n-1 Points, each given latitude first and longitude second.
     */
    public static ArrayList<Points> calculateParallelPointsForApi(List<LatLng>
                                                                          points) {
        ArrayList<Points> finalPolygons = new ArrayList<>();

        double width = 0.00026979648177561917; // offset in degrees

        //Parallel Key Polygon
        for (int i = points.size() - 1; i >= 0; i--) {
            double x0 = width;
            // The longitude offset is divided by cos(lat), so the east-west shift covers the same
            // ground distance as the north-south one.
            double y0 = width / Math.cos(Math.PI * points.get(i).latitude / 180.0);

            double offset_x0 = points.get(i).latitude - x0;
            double offset_y0 = points.get(i).longitude - y0;

            Points points1 = new Points(offset_x0, offset_y0);
            finalPolygons.add(points1);
        }

        //Parallel Key Polygon
        for (int i = 0; i < points.size() - 1; i++) {
            double x0 = width;
            double y0 = width / Math.cos(Math.PI * points.get(i).latitude / 180.0);

            double offset_x0 = points.get(i).latitude + x0;
            double offset_y0 = points.get(i).longitude + y0;

            Points points1 = new Points(offset_x0, offset_y0);
            finalPolygons.add(points1);
        }

        return finalPolygons;
    }

    /**
     * Same corridor in the opposite order: the north-east side over all but the last point, then
     * the south-west side back over every point, for 2n-1 LatLngs in total.
     */
    public static ArrayList<LatLng> calculateParallelPoints(List<LatLng> points) {
        ArrayList<LatLng> finalPolygons = new ArrayList<>();

        double width = 0.00026979648177561917; // offset in degrees

        //Parallel Key Polygon
        for (int i = 0; i < points.size() - 1; i++) {
            double x0 = width;
            double y0 = width / Math.cos(Math.PI * points.get(i).latitude / 180.0);

            double offset_x0 = points.get(i).latitude + x0;
            double offset_y0 = points.get(i).longitude + y0;

            LatLng latLng = new LatLng(offset_x0, offset_y0);
            finalPolygons.add(latLng);
        }

        //Parallel Key Polygon
        for (int i = points.size() - 1; i >= 0; i--) {
            double x0 = width;
            double y0 = width / Math.cos(Math.PI * points.get(i).latitude / 180.0);

            double offset_x0 = points.get(i).latitude - x0;
            double offset_y0 = points.get(i).longitude - y0;

            LatLng points1 = new LatLng(offset_x0, offset_y0);
            finalPolygons.add(points1);
        }

        return finalPolygons;
    }
//Creating boundary box

    public static LatLngBounds createstLatngBoutnds(List<LatLng> list) {
        // Grows the bounds of all points by moving the north-east corner RADIUS·√2 m at heading 45
        // and the south-west corner the same distance at heading 225. That is about 10.52 m
        // outward on each axis. LatLngBounds.Builder needs at least one point before build().
        final double RADIUS = 10.52;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for(LatLng point : list){
            builder.include(point);
        }

//ADD OFFSET TO YOUR BOUNDINGBOX

        LatLngBounds bounds = builder.build();
        //EXPAND THE CURRENT BOUNDING BOX
        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;

        ne = SphericalUtil.computeOffset(ne, RADIUS * Math.sqrt(2.0), 45);
        sw = SphericalUtil.computeOffset(sw, RADIUS * Math.sqrt(2.0), 180 + 45);
//BASED ON THE EXISTING POINTS
        //ADD NEW POINTS INSTEAD OF REPLACING THE CURRENT

        builder.include(ne);
        // Adding the moved corners to the same builder keeps every original point inside while
        // extending the box.
        builder.include(sw);
        bounds = builder.build();
        return bounds;
    }


    /**
     * SphericalUtil headings run clockwise from north, so east lies 500 m north of latLng and west
     * lies 500 m south. Each corner is 1000 m from one of those at heading 90 or -90. This gives a
     * box 2000 m across east-west and 1000 m north-south, listed in ring order.
     */
    public static ArrayList<LatLng> rectangleAround(LatLng latLng) {
        double radiusInMeters =500.0;
        LatLng current_pos = latLng;
        LatLng east = SphericalUtil.computeOffset(current_pos, radiusInMeters,
                0);
        LatLng west = SphericalUtil.computeOffset(current_pos, radiusInMeters,
                180);
        LatLng northeast = SphericalUtil.computeOffset(east, radiusInMeters * 2,
                90);
        LatLng northwest = SphericalUtil.computeOffset(east, radiusInMeters * 2,
                -90);
        LatLng southeast = SphericalUtil.computeOffset(west, radiusInMeters * 2,
                90);
        LatLng southwest = SphericalUtil.computeOffset(west, radiusInMeters * 2,
                -90);

        ArrayList<LatLng> list = new ArrayList<>();
        list.add(northeast);
        list.add(northwest);
        list.add(southwest);
        list.add(southeast);
        return list;
    }
}
