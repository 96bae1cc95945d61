/*
 * Plain holder for one cart row, mirroring the cart table columns. ActivityProductDetails creates
 * it with amount 1, and DatabaseHandler rebuilds it from column positions.
 */
package com.app.vontillu.model;

public class Cart {

    public long product_id;
    public String product_name;
    public String image;
    public int amount;
    public long stock;
    /**
     * Unit price; the cart screen multiplies it by amount for the total.
     */
    public double price_item;
    public long created_at;
    public long max;

    public Cart(long product_id, String product_name, String image, int amount, long stock, double price_item, long created_at, long max) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.image = image;
        this.amount = amount;
        this.stock = stock;
        this.price_item = price_item;
        this.created_at = created_at;
        this.max = max;
    }
}
