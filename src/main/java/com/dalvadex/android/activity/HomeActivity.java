/*
 * Builds the home screen once in onCreate and refreshes what depends on session state in onResume,
 * so coming back from another screen shows the current title, mall label and categories. All entry
 * views share one click listener that opens the matching screen. The ad pager is filled later from
 * App.ads, which keeps only each pin's medium image URL. The category list is one shared list
 * handed to the pager adapter; onResume rewrites it in place from CategoryHelper, then notifies
 * both the adapter and its page indicator.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evlabex.smg.collection.PinCollection;
import com.evlabex.smg.model.App;
import com.evlabex.smg.model.Category;
import com.evlabex.smg.model.Pin;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.dalvadex.android.R;
import com.dalvadex.android.adapter.AdPagerAdapter;
import com.dalvadex.android.adapter.CategoryPagerAdapter;
import com.dalvadex.android.animation.AnimationHelper;
import com.dalvadex.android.protocol.CategoryHelper;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.SystemUtils;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The home screen: the ad pager, the entries to the city's offers, the mall promotions, the
 * selected mall (or picking one) and nearby spots, and the top categories, six to a page.
 */
public class HomeActivity extends GenericTitlebarBaseActivity {
    /** The top categories shown in the grid pages, read by CategoryGridFragment. */
    public List<Category> categories = new ArrayList<Category>();

    private CategoryPagerAdapter categoryAdapter;
    private IconPageIndicator categoryIndicator;
    private AdPagerAdapter adAdapter;
    private TextView mallText;
    private View mallEntry;

    /**
     * Dispatches on the clicked view's id, and ids not listed here do nothing. Every target opens
     * through SystemUtils.startActivityOfClass with the activity's context.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_entry_city:
                    SystemUtils.startActivityOfClass(context, ProductsOfCityActivity.class);
                    break;
                case R.id.home_entry_mall_promotion:
                    SystemUtils.startActivityOfClass(context, ProductsOfMallPromotionActivity.class);
                    break;
                case R.id.home_select_mall:
                    SystemUtils.startActivityOfClass(context, SelectMallActivity.class);
                    break;
                case R.id.home_entry_mall:
                    SystemUtils.startActivityOfClass(context, ProductsOfMallActivity.class);
                    break;
                case R.id.home_discovery:
                    SystemUtils.startActivityOfClass(context, DiscoveryActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smg_activity_home);
        setLeftButtonIcon(R.drawable.smg_titlebar_menulist_light);
        setRightButtonIcon(R.drawable.smg_titlebar_search_light);
        // Each id must exist in smg_activity_home, or findViewById returns null and this line
        // throws.
        for (int id : new int[]{R.id.home_entry_city, R.id.home_entry_mall_promotion, R.id.home_select_mall,
                R.id.home_entry_mall, R.id.home_discovery}) {
            findViewById(id).setOnClickListener(clickListener);
        }
        // home_select_mall is both a click target and the label that onResume rewrites.
        mallText = (TextView) findViewById(R.id.home_select_mall);
        mallEntry = findViewById(R.id.home_entry_mall);

        JazzyViewPager adPager = (JazzyViewPager) findViewById(R.id.home_ad_pager);
        adPager.setTransitionEffect(AnimationHelper.PAGER_TRANSITION_EFFECT);
        adAdapter = new AdPagerAdapter(getSupportFragmentManager());
        adAdapter.viewPager = adPager;
        adPager.setAdapter(adAdapter);
        loadAds();

        ViewPager categoryPager = (ViewPager) findViewById(R.id.home_category_pager);
        categoryAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        // The adapter holds this same list object, so the clear and addAll in onResume change what
        // it shows. Assigning a new list to the field would leave the adapter on the old one.
        categoryAdapter.categories = categories;
        categoryPager.setAdapter(categoryAdapter);
        categoryIndicator = (IconPageIndicator) findViewById(R.id.home_category_indicator);
        categoryIndicator.setViewPager(categoryPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleView.setText(getCityName());
        // With no mall chosen, the label shows the not-limited string formatted with the city
        // name.
        mallText.setText(getMall() != null ? getMall().name
                : getString(R.string.smg_select_mall_not_limited, getCityName()));
        // The entry to ProductsOfMallActivity appears only while a mall is selected.
        mallEntry.setVisibility(getMall() != null ? View.VISIBLE : View.GONE);
        // The server's categories replace the built-in ones once they have loaded.
        categories.clear();
        // Clearing first drops categories missing from the latest map, and the order follows that
        // map's values().
        categories.addAll(CategoryHelper.getInstance().getTopCategory().values());
        categoryAdapter.notifyDataSetChanged();
        // The indicator is notified too, so its page icons match the new page count.
        categoryIndicator.notifyDataSetChanged();
    }

    @Override
    protected void onLeftButtonClick() {
        toggleSlidingMenu(true);
    }

    @Override
    protected void onRightButtonClick(View v) {
        SystemUtils.startActivityOfClass(context, ProductsOfSearchActivity.class);
    }

    private void loadAds() {
        App.ads(new HashMap<String, Object>(), new Callback<PinCollection>() {
            @Override
            public void success(PinCollection pins, Response response) {
                // The answer can arrive after the activity is gone and is then ignored. A null pin
                // list keeps the ads already shown.
                if (!isDestroyed() && pins.pins != null) {
                    // Clearing first makes a repeat load replace the ads rather than append to
                    // them. An empty list leaves the pager empty.
                    adAdapter.stringItems.clear();
                    for (Pin pin : pins.pins) {
                        adAdapter.stringItems.add(pin.image_medium);
                    }
                    adAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed load is only logged. The pager keeps its previous items, and nothing
                // retries.
                Logger.warn("HomeActivity", "loadAds, failure: " + error);
            }
        });
    }
}
