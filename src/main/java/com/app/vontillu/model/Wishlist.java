/*
 * Holds one wishlist entry as public fields: a product id, a name, an image and a created_at long,
 * all set by the constructor.
 */
package com.app.vontillu.model;

public class Wishlist {

    public long product_id;
    public String product_name;
    public String image;
    public long created_at;

    public Wishlist(long product_id, String product_name, String image, long created_at) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.image = image;
        this.created_at = created_at;
    }
}
