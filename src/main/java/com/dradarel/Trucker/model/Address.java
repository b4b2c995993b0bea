/*
 * Plain holder for a named place with its city, street and coordinates, all kept as strings.
 */
package com.dradarel.Trucker.model;

public class Address {
    public String name;

    public String cityName;

    public String cityCode;

    public String street;

    public String latitude;

    public String longitude;
}
