/*
 * Immutable holder of an item's id, name, image and two prices. All are kept as strings exactly as
 * passed to the constructor, and nothing here parses or formats them.
 */
package com.app.vontillu.model;

public class OffersDetails {

    private String id;
    private String name;
    private String image;
    private String price;
    private String pricediscount;

    public OffersDetails(String id, String name, String image, String price, String pricediscount) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.price = price;
        this.pricediscount = pricediscount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getPricediscount() {
        return pricediscount;
    }
}
