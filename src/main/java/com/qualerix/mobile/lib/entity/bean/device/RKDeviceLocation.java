/*
 * Holds the address parts of a speaker's location, from country down to street, route and postal
 * code, each as a plain string with a getter and a setter; RKDevice keeps one in its location
 * field.
 */
package com.qualerix.mobile.lib.entity.bean.device;

public class RKDeviceLocation implements Cloneable {

    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String route;
    private String postalCode;

    /**
     * Object.clone copies each field, and every field is an immutable String, so setting a field
     * on the copy leaves the original unchanged. Because the class implements Cloneable,
     * super.clone does not throw here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
