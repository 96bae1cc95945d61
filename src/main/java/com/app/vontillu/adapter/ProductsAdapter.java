/*
 * Shows a list of products with name and image and opens the product details screen when a row is
 * tapped, passing ids read back from the row's text views. A snapshot of the starting items is
 * kept so that filter can rebuild the displayed list from it by a case-insensitive name match. The
 * displayed list is the caller's own list object and is changed in place.
 */
package com.app.vontillu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.vontillu.data.Constant;
import com.app.vontillu.ActivityProductDetails;
import com.app.vontillu.R;
import com.app.vontillu.model.Products;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder>
{

    private Activity activity;
    private List<Products> productsList;
    /**
     * Copy of the list as it was at construction; filter always draws from this, so items added to
     * the caller's list later are not searched.
     */
    private ArrayList<Products> arraylist;
    public RequestOptions requestOptions;
    private String strProductid;
    private String strStoreid,strCategoryId;
    private String strName;

    /**
     * addAll copies the element references, so clearing productsList in filter leaves this
     * snapshot intact.
     */
    public ProductsAdapter(Activity activity, List<Products> allProductsList)
    {
        this.activity = activity;
        this.productsList = allProductsList;
        arraylist = new ArrayList<>();
        arraylist.addAll(productsList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_product, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.loading_placeholder);
        requestOptions.error(R.drawable.loading_placeholder);
        Products m = this.productsList.get(position);
        holder.tvName.setText(m.getProductname());
        // The price view is filled with the product id, and the click handler reads that id back
        // through its Product_id alias.
        holder.price.setText(m.getId());
        Glide.with(activity).load(Constant.SERVER_URL + "/storefront-admin/adminassets/uploads/productimage/"+ m.getProductimage()).thumbnail(0.5f).apply(requestOptions).into(holder.imageView);
    }

    @Override
    public int getItemCount()
    {
        return this.productsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tvName,price,discount,Product_id,storeid;
        public ImageView imageView;

        public MyViewHolder(View view)
        {
            super(view);
            tvName = view.findViewById(R.id.name);
            imageView = view.findViewById(R.id.imageView);
            price = view.findViewById(R.id.price);
            discount = view.findViewById(R.id.discount);
            // Product_id and storeid are the same objects as price and discount, not separate
            // views.
            Product_id = price;
            storeid = discount;


            view.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The store id comes from the discount view's text, which onBindViewHolder
                    // never sets, so it carries whatever that view already holds.
                    strStoreid = storeid.getText().toString();
                    Intent intentProduct = new Intent(v.getContext(), ActivityProductDetails.class);
                    intentProduct.putExtra("PRODUCT_ID", Product_id.getText().toString());
                    intentProduct.putExtra("STORE_ID", strStoreid);
                    activity.startActivity(intentProduct);
                }
            });
        }
    }

    /**
     * Both the query and each name are lowercased with the default locale, so "Rice" matches
     * "Brown Rice"; an empty query restores every item from the snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clears the caller's list in place, since productsList refers to that same object.
        productsList.clear();
        if (charText.length() == 0) {
            productsList.addAll(arraylist);
        }
        else
        {
            for (Products wp : arraylist)
            {
                if (wp.getProductname().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    productsList.add(wp);
                }
            }
        }
        // Redraws the whole list, since the filtered result can differ from the previous one at
        // any position.
        notifyDataSetChanged();
    }
}
