/*
 * Immutable holder of a product's id, name and image name, all strings set in the constructor and
 * read through getters.
 */
package com.app.vontillu.model;

public class Products {

    private String id;
    private String productname;
    private String productimage;

    public Products(String id, String productname, String productimage) {
        this.id = id;
        this.productname = productname;
        this.productimage = productimage;
    }

    public String getId() {
        return id;
    }

    public String getProductname() {
        return productname;
    }

    public String getProductimage() {
        return productimage;
    }
}
