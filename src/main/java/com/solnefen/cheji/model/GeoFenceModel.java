package com.solnefen.cheji.model;

import java.io.Serializable;

/**
 * A round fence: centre, radius in metres and type (1 in, 2 out, 3 in and out).
 * geofenceID 0 is a fence not saved yet.
 */
public class GeoFenceModel implements Serializable {
    public int geofenceID = 0;
    public String fenceName = "";
    public int fenceType = 1;
    public double radius = 500d;
    public String latitude = "";
    public String longitude = "";
    public String isLBS = "0";
}
