/*
 * Lists Offers1 entries as category-style rows showing a name, an id and an icon fetched from the
 * server's product upload folder. onBindViewHolder writes each entry's id into a text view of its
 * row. The row's click listener reads that text back, stores it in strOfferId and starts
 * DetailsActivity with it as the "ID" extra. The id text on screen is thus the link between
 * binding and navigation.
 */
package com.app.vontillu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.vontillu.data.Constant;
import com.app.vontillu.R;
import com.app.vontillu.model.Offers1;
import com.app.vontillu.widget.DetailsActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class Offers1AllProductsAdapter extends RecyclerView.Adapter<Offers1AllProductsAdapter.MyViewHolder> {

    List<Offers1> offers1List;
    private Activity activity;
    private RequestOptions requestOptions;
    /**
     * Holds the id of the most recently tapped row; it is set only in the click listener and
     * passed on right away in the Intent.
     */
    private String strOfferId;

    public Offers1AllProductsAdapter(Activity activity, List<Offers1> offers1List) {
        this.activity = activity;
        this.offers1List = offers1List;
    }

    @Override
    public Offers1AllProductsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_category, parent, false);
        return new Offers1AllProductsAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final Offers1AllProductsAdapter.MyViewHolder holder, final int position) {
        // The same placeholder shows while loading and on error, so rows never show an empty image
        // slot.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.loading_placeholder);
        requestOptions.error(R.drawable.loading_placeholder);

        final Offers1 offers1 = offers1List.get(position);
        // This text is later read by the click handler and sent as the offer id.
        holder.id.setText(offers1.getId());
        holder.name.setText(offers1.getName());

        // With getIcon() returning "b.png", the loaded URL is SERVER_URL followed by
        // "/shop/uploads/product/b.png".
        String product_url = Constant.SERVER_URL + "/shop/uploads/product/";

        // thumbnail(0.5f) shows a half-size copy of the image before the full one arrives.
        Glide.with(activity)
                .load(product_url + offers1.getIcon())
                .thumbnail(0.5f)
                .apply(requestOptions)
                .into(holder.image);


    }

    @Override
    public int getItemCount() {
        return offers1List.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView id, name;
        public ImageView image;
        private ImageButton bt_previous, bt_next;

        public MyViewHolder(View view) {
            super(view);

            id = view.findViewById(R.id.id);
            name = view.findViewById(R.id.name);
            image = view.findViewById(R.id.image);
            bt_previous = view.findViewById(R.id.bt_previous);
            bt_next = view.findViewById(R.id.bt_next);

            // The listener is on the whole row view, so a tap anywhere in the row opens details.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strOfferId = id.getText().toString();
                    Intent intent = new Intent(activity, DetailsActivity.class);
                    // The id travels as a String extra under the key "ID", not parsed to a number.
                    intent.putExtra("ID", strOfferId);
                    activity.startActivity(intent);
                }
            });
        }


    }
}
