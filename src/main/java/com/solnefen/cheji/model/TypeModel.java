/*
 * Holds a single type string that defaults to "no" until assigned.
 */
package com.solnefen.cheji.model;

public class TypeModel {
    public String type = "no";
    public TypeModel() {
    }

}
