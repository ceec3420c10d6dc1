/*
 * One notification list entry with name, model, notification name and type, geo name and two date
 * strings; id and notificationType start at -1 and strings start empty.
 */
package com.solnefen.cheji.model;

public class WarmListModel {
    public int id = -1;
    public String name = "";
    public String model = "";
    public String notificationname = "";
    public int notificationType = -1;
    public String geoName = "";
    public String deviceDate = "";
    public String createDate = "";

    public WarmListModel() {
    }

}
