/*
 * Mutable product record filled through setters. Only id, name and image have getters, while price
 * and price_discount are public fields read directly.
 */
package com.app.vontillu.model;

public class OffersProducts {

    private String id;
    private String name;
    private String image;
    /**
     * Public, unlike the other fields, so callers read the price without a getter; setPrice writes
     * this same field.
     */
    public double price;
    public double price_discount;
    private long stock;
    /**
     * draft, status, created_at and last_update only have setters; no method in this class returns
     * them.
     */
    private int draft;
    private String status;
    private long created_at;
    private long last_update;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPrice_discount(double price_discount) {
        this.price_discount = price_discount;
    }

    public void setStock(long stock) {
        this.stock = stock;
    }

    public void setDraft(int draft) {
        this.draft = draft;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }
}
