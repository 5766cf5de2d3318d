package com.valralix.slps.support;

/**
 * Endpoints of the school-bus tracking service; callers add the query.
 */
public class Domain {
    public static final String GetRouteTrip = "https://services.schoolportal.example/SchoolLineService/api/VehicleRoute/GetRouteTrip";
    public static final String GetRoute = "https://services.schoolportal.example/SchoolLineService/api/VehicleRoute/GetRoute";
    public static final String GetLocation = "https://services.schoolportal.example/SchoolLineService/api/VehicleRoute/GetLocation";
}
