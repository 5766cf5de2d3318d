/*
 * Holds one recorded driver position. Latitude and Longitude are the only readable fields; they
 * are 0.0 when never set and are stored without range checks. Id, IdentifiedAt and TripId are
 * write-only here.
 */
package com.valralix.slps.Model;

/**
 * One recorded position of a trip's driver.
 */
public class locationitem {
    private String Id, IdentifiedAt, TripId;
    private double Latitude, Longitude;

    public void setId(String id) { Id = id; }
    public void setIdentifiedAt(String identifiedAt) { IdentifiedAt = identifiedAt; }
    public double getLatitude() { return Latitude; }
    public void setLatitude(double latitude) { Latitude = latitude; }
    public double getLongitude() { return Longitude; }
    public void setLongitude(double longitude) { Longitude = longitude; }
    public void setTripId(String tripId) { TripId = tripId; }
}
