/*
 * Pager adapter that makes one ImageView per slider entry and loads its image from the server's
 * product uploads path with Glide. Each view is added to the pager's container on demand and
 * removed when the pager releases its page.
 */
package com.app.vontillu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.vontillu.R;
import com.app.vontillu.data.Constant;
import com.app.vontillu.utils.SliderUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Held by reference, and getCount reads its current size each time.
     */
    private List<SliderUtils> sliderImg;
    private Context context;

    public ViewPagerAdapter(List<SliderUtils> sliderImg, Context context) {
        this.sliderImg = sliderImg;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sliderImg.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check
        // matches a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context)
                .load(Constant.SERVER_URL + "/shop/uploads/product/" + sliderImg.get(position).getSliderImageUrl())
                .apply(new RequestOptions().placeholder(R.drawable.loading_placeholder).error(R.drawable.loading_placeholder))
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem; object is the ImageView returned there.
        container.removeView((View) object);
    }
}
