/*
 * Base screen for product lists. It sets up a custom title bar, an optional header fragment and a
 * product list fragment, and runs paged product searches for that fragment. A page request from
 * the fragment goes through loadPage, which fills the shared query parameters, lets the subclass
 * add its own, and hands the result back to the fragment, or null on failure. Subclasses supply
 * the titles and query defaults and may change the layout, icons, header or list type; opening a
 * header popup dims the list frame.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evlabex.smg.callback.CollectionResponseCallback;
import com.evlabex.smg.collection.ProductCollection;
import com.evlabex.smg.model.Product;
import com.dalvadex.android.R;
import com.dalvadex.android.fragment.ProductListFragment;
import com.dalvadex.android.fragment.ProductListHeaderFragment;
import com.dalvadex.android.location.BMapHelper;
import com.dalvadex.android.protocol.SmgSdkHelper;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.SystemUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class ProductListBaseActivity extends SmgBaseActivity {

    ProductListFragment productListFragment;
    private FrameLayout contentFrame;
    private ProductListHeaderFragment headerFragment;
    private TextView leftTitleView;
    private TextView centerTitleView;
    private ImageButton leftButton;
    private ImageButton searchButton;
    private ImageButton locationButton;

    /**
     * Shared by every load and never cleared here, so each load overwrites the keys it sets and
     * keeps any others from earlier loads.
     */
    public Map<String, Object> queryParams = new HashMap<String, Object>();

    /**
     * Starts at -1, so requests leave out per_page until the first load-more sets it to 20; from
     * then on every request sends 20.
     */
    int pageSize = -1;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The left title and the left button both lead to onLeftClick; any other id does
            // nothing.
            switch (view.getId()) {
                case R.id.left_title:
                case R.id.left_img_btn:
                    onLeftClick();
                    break;
                case R.id.search_img_btn:
                    SystemUtils.startActivityOfClass(context, ProductsOfSearchActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    private ProductListHeaderFragment.PopupWindowListener popupListener = new ProductListHeaderFragment.PopupWindowListener() {
        @Override
        public final void onPopupShow() {
            Logger.info("ProductListBaseActivity", "onPopup");
            // Alpha runs from 0 to 255, so 100 dims the list behind an open popup. Dismissing the
            // popup sets it back to 0, which clears the dim. Layouts without a foreground drawable
            // are not dimmed.
            if (contentFrame.getForeground() != null) {
                contentFrame.getForeground().setAlpha(100);
            }
        }

        @Override
        public final void onPopupDismiss() {
            if (contentFrame.getForeground() != null) {
                contentFrame.getForeground().setAlpha(0);
            }
        }
    };

    private ProductListFragment.ProductListListener listListener = new ProductListFragment.ProductListListener() {
        @Override
        public final void onLoadPage(int page) {
            loadPage(page);
        }

        @Override
        public final void onLoadMore(int page) {
            pageSize = 20;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseLayout();

        contentFrame = (FrameLayout) findViewById(R.id.product_list_frame);
        // The frame's foreground starts fully transparent, so the list is not dimmed until a
        // header popup opens.
        if (contentFrame.getForeground() != null) {
            contentFrame.getForeground().setAlpha(0);
        }
        getSupportActionBar().setCustomView(R.layout.smg_titlebar_product_list);

        leftTitleView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.left_title);
        leftTitleView.setOnClickListener(clickListener);
        centerTitleView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.center_title);
        leftButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.left_img_btn);
        leftButton.setOnClickListener(clickListener);
        // A negative resource means no icon. The left button then keeps its layout image, while
        // the search and location buttons are hidden.
        if (getLeftIconRes() >= 0) {
            leftButton.setImageResource(getLeftIconRes());
        }

        searchButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.search_img_btn);
        if (getSearchIconRes() >= 0) {
            searchButton.setImageResource(getSearchIconRes());
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(clickListener);
        } else {
            searchButton.setVisibility(View.GONE);
            // With no search button, the center title may widen to four fifths of the screen
            // width, for example 864 px on a display 1080 px wide.
            centerTitleView.setMaxWidth(SystemUtils.getDisplayMetrics(this).widthPixels * 4 / 5);
        }
        locationButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.center_img_btn);
        if (getLocationIconRes() >= 0) {
            locationButton.setImageResource(getLocationIconRes());
            locationButton.setVisibility(View.VISIBLE);
        } else {
            locationButton.setVisibility(View.GONE);
        }

        // Without a header, the frame fills its parent with margins and padding set to zero,
        // dropping any offset the layout gave it.
        if (!addHeaderFragment()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            contentFrame.setLayoutParams(params);
            contentFrame.setPadding(0, 0, 0, 0);
        }
        // The list is built in the subclass's list layout mode, 0 (strip) by default.
        productListFragment = ProductListFragment.newInstance(getListType());
        // Set before the commit, so the listener is in place when the fragment is attached.
        productListFragment.listener = listListener;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.product_list_frame, productListFragment)
                .commit();

        leftTitleView.setText(getLeftTitle());
        centerTitleView.setText(getCenterTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected final boolean hasLoadingAnim() {
        return true;
    }

    @Override
    protected View getLoadingAnchorView() {
        return getSupportActionBar().getCustomView();
    }

    /**
     * An override must still contain a FrameLayout with id product_list_frame, because onCreate
     * looks it up and uses it right after this call.
     */
    protected void setBaseLayout() {
        setContentView(R.layout.smg_activity_product_list_base);
    }

    /**
     * Returning true tells onCreate that a header exists; an override that returns false gets the
     * frame reset to full size.
     */
    protected boolean addHeaderFragment() {
        headerFragment = new ProductListHeaderFragment();
        headerFragment.popupWindowListener = popupListener;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.product_list_header_frame, headerFragment)
                .commit();
        return true;
    }

    protected abstract String getLeftTitle();
    protected abstract String getCenterTitle();

    protected int getLeftIconRes() {
        return R.drawable.smg_titlebar_back_light;
    }

    protected int getLocationIconRes() {
        return R.drawable.smg_titlebar_location_light;
    }

    protected int getSearchIconRes() {
        return R.drawable.smg_titlebar_search_light;
    }

    protected int getListType() {
        return 0;
    }

    protected void onLeftClick() {
        onBackPressed();
    }

    protected final void setCenterTitle(String title) {
        centerTitleView.setText(title);
    }

    protected void loadPage(final int page) {
        // Common keys go in first and subclass defaults second, so a subclass can overwrite any of
        // them.
        fillQueryParams(page);
        prepareQueryDefaults();
        SmgSdkHelper.onReset();
        Product.where(queryParams, new CollectionResponseCallback(new Object()) {
            @Override
            public void success(Object o, Response response) {
                ProductCollection productCollection = (ProductCollection) o;
                // A response that arrives after the activity is destroyed is dropped without
                // touching the fragment.
                if (isDestroyed()) {
                    return;
                }

                showProducts(productCollection);
            }

            @Override
            public void failure(RetrofitError error) {
                if (isDestroyed()) {
                    return;
                }
                Logger.info("ProductListBaseActivity", "onLoadPage, failure: " + error);
                // Failure hands the fragment null, the same as an empty result.
                showProducts(null);
            }
        });
    }

    /**
     * Page 2 after a load-more, with a known location, gives per_page 20, page 2, latitude,
     * longitude, cities, only and onlined true.
     */
    protected final void fillQueryParams(int page) {
        if (pageSize > 0) {
            queryParams.put("per_page", pageSize);
        }
        queryParams.put("page", page);
        // Without a location no coordinates are added, but coordinates from an earlier load stay
        // in the shared map.
        if (BMapHelper.getInstance().getLocation() != null) {
            queryParams.put("latitude", BMapHelper.getInstance().getLocation().getLatitude());
            queryParams.put("longitude", BMapHelper.getInstance().getLocation().getLongitude());
        }

        queryParams.put("cities", getCities());
        queryParams.put("only", Arrays.asList(SmgSdkHelper.eventFields));
        queryParams.put("onlined", true);
    }

    protected abstract void prepareQueryDefaults();

    /**
     * Used for both outcomes; a null collection is passed to the fragment unchanged.
     */
    protected final void showProducts(ProductCollection collection) {
        productListFragment.handleLoadResult(collection);
        finishLoadingAnim();
    }

    /**
     * Reloads the list; only a reload started from the header also starts the title bar loading
     * animation, from its preparing state.
     */
    public final void setRefreshing(boolean reloadFromHeader) {
        productListFragment.reload();
        if (reloadFromHeader) {
            setLoadingAnimState(LoadingAnimState.PREPARING);
            startLoadingAnim();
        }
    }
}
