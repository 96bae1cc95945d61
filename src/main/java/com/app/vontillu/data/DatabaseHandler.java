/*
 * SQLite store for the cart, the wishlist and notifications. Cart and wishlist rows are keyed by
 * product_id, so each product appears at most once in each table. Saves replace a matching row,
 * and reads go through private query helpers ordered by created_at. Notifications carry a read
 * flag that markNotificationsRead sets and getUnreadNotificationSize counts.
 */
package com.app.vontillu.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.vontillu.model.Cart;
import com.app.vontillu.model.Wishlist;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "vontillu.db";
    /**
     * Raising this runs onUpgrade, which drops every table and its rows before recreating them.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_CART = "cart";
    private static final String TABLE_WISHLIST = "wishlist";
    private static final String TABLE_NOTIFICATION = "notification";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getCarts reads rows by position in this column order, from 0 product_id through 7 max.
        db.execSQL("CREATE TABLE " + TABLE_CART + " (product_id INTEGER PRIMARY KEY, product_name TEXT, image TEXT, "
                + "amount INTEGER, stock INTEGER, price_item REAL, created_at INTEGER, max INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_WISHLIST + " (product_id INTEGER PRIMARY KEY, product_name TEXT, image TEXT, created_at INTEGER)");
        // DEFAULT 0 leaves each inserted notification unread until markNotificationsRead runs.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, "
                + "read INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WISHLIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        onCreate(db);
    }

    public void saveCart(Cart cart) {
        ContentValues values = new ContentValues();
        values.put("product_id", cart.product_id);
        values.put("product_name", cart.product_name);
        values.put("image", cart.image);
        values.put("amount", cart.amount);
        values.put("stock", cart.stock);
        values.put("price_item", cart.price_item);
        values.put("created_at", cart.created_at);
        values.put("max", cart.max);
        // CONFLICT_REPLACE overwrites the existing row with the same product_id, including amount
        // and created_at, instead of failing.
        getWritableDatabase().insertWithOnConflict(TABLE_CART, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Cart getCart(long product_id) {
        // The id is a long, so concatenating it into the WHERE text yields a plain number
        // comparison.
        List<Cart> carts = getCarts("product_id = " + product_id);
        // Returns null when the product is not in the cart, which callers use to detect
        // duplicates.
        return carts.isEmpty() ? null : carts.get(0);
    }

    public List<Cart> getActiveCartList() {
        // A null WHERE returns every row in the table.
        return getCarts(null);
    }

    public int getActiveCartSize() {
        // Counts rows, one per product, not the sum of amounts: two products with amount 3 each
        // give 2.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_CART);
    }

    private List<Cart> getCarts(String where) {
        List<Cart> carts = new ArrayList<>();
        // Null columns return all of them in table order, which the positional getters below rely
        // on; rows come oldest created_at first.
        Cursor c = getReadableDatabase().query(TABLE_CART, null, where, null, null, null, "created_at");
        while (c.moveToNext()) {
            carts.add(new Cart(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3), c.getLong(4), c.getDouble(5), c.getLong(6), c.getLong(7)));
        }
        c.close();
        return carts;
    }

    public void saveWishlist(Wishlist wishlist) {
        ContentValues values = new ContentValues();
        values.put("product_id", wishlist.product_id);
        values.put("product_name", wishlist.product_name);
        values.put("image", wishlist.image);
        values.put("created_at", wishlist.created_at);
        // Same replace rule as saveCart, so product_id keeps one wishlist row per product.
        getWritableDatabase().insertWithOnConflict(TABLE_WISHLIST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Wishlist getWishlist(long product_id) {
        List<Wishlist> wishlists = getWishlists("product_id = " + product_id);
        return wishlists.isEmpty() ? null : wishlists.get(0);
    }

    public List<Wishlist> getWishlistList() {
        return getWishlists(null);
    }

    public int getWishlistSize() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_WISHLIST);
    }

    private List<Wishlist> getWishlists(String where) {
        List<Wishlist> wishlists = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE_WISHLIST, null, where, null, null, null, "created_at");
        while (c.moveToNext()) {
            // Positions 0 to 3 follow the wishlist column order from onCreate.
            wishlists.add(new Wishlist(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3)));
        }
        c.close();
        return wishlists;
    }

    // the notifications as "title\ncontent", newest first
    public List<String> getNotificationList() {
        List<String> notifications = new ArrayList<>();
        // AUTOINCREMENT ids grow with each insert, so id DESC lists the most recently added first.
        Cursor c = getReadableDatabase().query(TABLE_NOTIFICATION, new String[]{"title", "content"}, null, null, null, null, "id DESC");
        while (c.moveToNext()) {
            notifications.add(c.getString(0) + "\n" + c.getString(1));
        }
        c.close();
        return notifications;
    }

    public void markNotificationsRead() {
        // There is no WHERE clause, so every row is set to 1, including rows already read.
        getWritableDatabase().execSQL("UPDATE " + TABLE_NOTIFICATION + " SET read = 1");
    }

    public int getUnreadNotificationSize() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NOTIFICATION, "read = 0");
    }
}
