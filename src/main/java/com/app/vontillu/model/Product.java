/*
 * Product fields decoded by Gson from the details response.
 */
package com.app.vontillu.model;

public class Product {

    public long id;
    public String name;
    public String image;
    public double price;
    public double price_discount;
    public long stock;
    public long max;
}
