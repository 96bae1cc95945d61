/*
 * Shows a list of OffersDetails in a RecyclerView, one row per item with price, discounted price,
 * name, id and a product image fetched from the server's product upload folder. Binding writes
 * each item's id into a text view of its row. A tap on that row reads the id back, parses it as a
 * long and opens ActivityProductDetails for that product.
 */
package com.app.vontillu.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.vontillu.data.Constant;
import com.app.vontillu.ActivityProductDetails;
import com.app.vontillu.R;
import com.app.vontillu.model.OffersDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.MyViewHolder> {

    /**
     * Kept as the reference passed in, so getItemCount and onBindViewHolder read this same list.
     */
    List<OffersDetails> offersProductsList;
    private Activity activity;
    private RequestOptions requestOptions;

    public DetailsAdapter(Activity activity, List<OffersDetails> offersProductsList) {
        this.activity = activity;
        this.offersProductsList = offersProductsList;
    }

    @Override
    public DetailsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.list_item_details, parent, false);
        return new DetailsAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final DetailsAdapter.MyViewHolder holder, final int position) {
        // The same drawable is used while loading and when loading fails, so a broken image still
        // shows the placeholder.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.loading_placeholder);
        requestOptions.error(R.drawable.loading_placeholder);

        final OffersDetails details = offersProductsList.get(position);
        holder.price.setText(details.getPrice());
        holder.pricediscount.setText(details.getPricediscount());
        holder.name.setText(details.getName());
        // The click listener in MyViewHolder reads the id from this view rather than from the
        // list, so this text is what decides which product opens.
        holder.id.setText(details.getId());

        // If getImage() returns "a.jpg", the loaded URL is SERVER_URL followed by
        // "/shop/uploads/product/a.jpg".
        String product_url = Constant.SERVER_URL + "/shop/uploads/product/";

        // thumbnail(0.5f) loads a half-size copy of the same image first, then the full image
        // replaces it.
        Glide.with(activity)
                .load(product_url + details.getImage())
                .thumbnail(0.5f)
                .apply(requestOptions)
                .into(holder.image);


    }

    @Override
    public int getItemCount() {
        return offersProductsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView price, pricediscount, name,id;

        public MyViewHolder(View view) {
            super(view);

            id = view.findViewById(R.id.id);
            image = view.findViewById(R.id.image);
            price = view.findViewById(R.id.price);
            pricediscount = view.findViewById(R.id.priceDistcount);
            name = view.findViewById(R.id.name);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parses whatever text bind last wrote into the id view, so it depends on
                    // getId() giving a plain number string.
                    long productId = Long.parseLong(id.getText().toString());
                    ActivityProductDetails.navigate(activity, productId, false);
                }
            });
        }


    }
}
