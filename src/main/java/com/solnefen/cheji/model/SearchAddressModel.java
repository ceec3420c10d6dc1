/*
 * Address search result; latitude and longitude are boxed Doubles and start null.
 */
package com.solnefen.cheji.model;

public class SearchAddressModel {
    public String addressName;
    public Double latitude;
    public Double longitude;

    public SearchAddressModel() {
    }

}
