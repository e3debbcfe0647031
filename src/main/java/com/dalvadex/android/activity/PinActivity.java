/*
 * Shows a pager of pin images, fitted to the screen, with an icon indicator. The image urls come
 * from the launching intent or, when none are passed, from a network request chosen by the target
 * type: a product's pins, a spot's pins or a user's profile pin. Every source ends in showPins,
 * which loads the urls into the adapter, updates the indicator and jumps to the requested start
 * page. Tapping any pin closes the activity.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.evlabex.smg.model.Pin;
import com.evlabex.smg.model.Product;
import com.evlabex.smg.model.Spot;
import com.evlabex.smg.model.User;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.dalvadex.android.R;
import com.dalvadex.android.adapter.PinPagerAdapter;
import com.dalvadex.android.animation.AnimationHelper;
import com.dalvadex.android.fragment.PinFragment;
import com.dalvadex.android.protocol.SmgSdkHelper;
import com.dalvadex.android.protocol.SpotHelper;
import com.dalvadex.android.util.Logger;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PinActivity extends SmgBaseActivity {

    JazzyViewPager viewPager;

    IconPageIndicator pageIndicator;

    private PinPagerAdapter adapter;

    /**
     * Target type chooses the source in onCreate: 0 for a product, 1 for a spot, 2 for a user. The
     * default of -1 from a missing extra ends in the invalid-type log.
     */
    private int targetType;
    private long targetId;
    private List<String> imageUrls;
    /**
     * Index of the page to open on once the images are shown; 0 leaves the pager where it starts.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smg_activity_pin);
        ButterKnife.inject(this);

        if (getIntent() != null) {
            targetType = getIntent().getIntExtra("extra_pin_target_type", -1);
            targetId = getIntent().getLongExtra("extra_pin_target_id", -1L);
            imageUrls = getIntent().getStringArrayListExtra("extra_pin_urls");
            position = getIntent().getIntExtra("extra_pin_position", 0);
            Logger.info("PinActivity", "onCreate, mTargetType: %d mTargetId: %d mPosition: %d", targetType, targetId, position);
        }

        viewPager.setTransitionEffect(AnimationHelper.PAGER_TRANSITION_EFFECT);
        // The adapter gets the pager and the click listener before it is attached, and the
        // indicator is bound only after the pager has its adapter.
        adapter = new PinPagerAdapter(context, getSupportFragmentManager());
        adapter.viewPager = viewPager;
        adapter.listener = pinListener;
        adapter.scaleType = ImageView.ScaleType.FIT_CENTER;
        viewPager.setAdapter(adapter);
        pageIndicator.setViewPager(viewPager);

        // Urls passed in the intent win over the target type, so no request is made when that list
        // has at least one entry.
        if (imageUrls != null && !imageUrls.isEmpty()) {
            showPins(imageUrls);
        } else if (targetType == 0) {
            Map<String, Object> params = new HashMap<String, Object>();
            // The only parameter limits the product fields returned to the pin field list.
            params.put("only", Arrays.asList(SmgSdkHelper.pinFields));
            Product.find(targetId, params, new Callback() {
                @Override
                public void success(Object o, Response response) {
                    final Product product = (Product) o;
                    if (isDestroyed()) {
                        return;
                    }
                    Logger.info("PinActivity", "loadProductPins success");
                    if (product != null) {
                        SmgSdkHelper.handleModel(product);
                        List<String> imageList = new ArrayList<String>();
                        // Each pin adds its medium image, in the product's pin order.
                        for (Pin pin : product.pins) {
                            imageList.add(pin.image_medium);
                        }
                        showPins(imageList);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isDestroyed()) {
                        return;
                    }
                    // A failed request only logs, leaving the pager empty.
                    Logger.info("PinActivity", "loadProductPins, failure: " + error);
                }
            });
        } else if (targetType == 1) {
            Spot.spotPin(targetId, "image_medium", new Callback() {
                @Override
                public void success(Object o, Response response) {
                    final Spot spot = (Spot) o;
                    if (isDestroyed()) {
                        return;
                    }
                    Logger.info("PinActivity", "loadSpotPins success");
                    if (spot != null) {
                        // The spot's pins are taken through SpotHelper and reduced to their medium
                        // image urls.
                        List<String> urls = getImageMediumUrls(SpotHelper.getInstance().getSpotPins(spot));
                        showPins(urls);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isDestroyed()) {
                        return;
                    }
                    Logger.info("PinActivity", "loadSpotPins failure: " + error);
                }
            });
        } else if (targetType == 2) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("only", Arrays.asList(SmgSdkHelper.profilePinFields));
            User.find(targetId, params, new Callback() {
                @Override
                public void success(Object o, Response response) {
                    final User user = (User) o;
                    if (isDestroyed()) {
                        return;
                    }
                    Logger.info("PinActivity", "loadUserPins success");
                    if (user != null) {
                        SmgSdkHelper.handleModel(user);
                        List<String> imageList = new ArrayList<String>();
                        // A user always yields a single page, so showPins hides the indicator for
                        // it.
                        imageList.add(user.profile_pin_url.image_medium);
                        showPins(imageList);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isDestroyed()) {
                        return;
                    }
                    Logger.info("PinActivity", "loadUserPins failure: " + error);
                }
            });
        } else {
            // With no urls and an unknown type, the pager stays empty and only this log is
            // written.
            Logger.error("PinActivity", "loadPins, invalid type: " + targetType);
        }
    }

    // Collects the medium-size image url of every pin
    private static List<String> getImageMediumUrls(List<Pin> pins) {
        List<String> urls = new ArrayList<String>();
        for (Pin pin : pins) {
            urls.add(pin.image_medium);
        }
        return urls;
    }

    private void showPins(List<String> imageList) {
        adapter.setItems(imageList);
        Logger.info("PinActivity", "handleLoadResult, total: %d", adapter.getCount());
        pageIndicator.notifyDataSetChanged();
        // One image or none hides the indicator, since there is nothing to page between; two or
        // more show it.
        pageIndicator.setVisibility(imageList.size() <= 1 ? View.GONE : View.VISIBLE);

        // Applied only after the items exist: with three urls and position 2, the pager opens on
        // the third image.
        if (position > 0) {
            viewPager.setCurrentItem(position);
        }
    }

    private PinFragment.PinListener pinListener = new PinFragment.PinListener() {
        @Override
        public final void onPinClicked(int position) {
            // Any pin tap finishes the activity, whatever its position.
            finish();
        }
    };
}
