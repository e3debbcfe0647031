/*
 * Lists the shops the current user follows inside a ShopListFragment, with this activity supplying
 * the page loader. The fragment calls loadPage with a page number; the listener fills the shared
 * requestParams map, asks User.followedShops for that page, and on success appends the shops to
 * the fragment's list and adapter. Both callbacks end the pull-to-refresh state, clear the
 * fragment's loading flag and stop the title bar loading animation, and both do nothing once the
 * activity is destroyed. onResume reloads the list unless a load is already running.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.evlabex.smg.collection.ShopCollection;
import com.evlabex.smg.model.User;
import com.dalvadex.android.R;
import com.dalvadex.android.fragment.ShopListFragment;
import com.dalvadex.android.location.BMapHelper;
import com.dalvadex.android.protocol.SmgSdkHelper;
import com.dalvadex.android.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShopsOfFollowActivity extends GenericTitlebarBaseActivity {

    private ShopListFragment shopListFragment;
    /**
     * One map reused for every page; each call overwrites its keys and none are removed.
     */
    private Map<String, Object> requestParams = new HashMap<String, Object>();
    /**
     * Only a value above zero is sent as per_page; at -1 the request carries no per_page key.
     */
    private int perPage = -1;

    private ShopListFragment.ShopListListener shopListListener = new ShopListFragment.ShopListListener() {
        @Override
        public final void loadPage(int curPage) {
            if (perPage > 0) {
                requestParams.put("per_page", perPage);
            }
            requestParams.put("page", curPage);
            // Location is added only when BMapHelper has a fix.
            if (BMapHelper.getInstance().getLocation() != null) {
                requestParams.put("latitude", BMapHelper.getInstance().getLocation().getLatitude());
                requestParams.put("longitude", BMapHelper.getInstance().getLocation().getLongitude());
            }
            requestParams.put("cities", getCities());
            requestParams.put("only", Arrays.asList(SmgSdkHelper.shopSummaryFields));
            User.followedShops(getCurrentUserId(), requestParams, new Callback<ShopCollection>() {
                @Override
                public void success(ShopCollection result, Response response) {
                    // The reply can arrive after the activity is destroyed; skipping it then keeps
                    // the fragment's views and the loading animation untouched.
                    if (!isDestroyed()) {
                        ShopListFragment fragment = shopListFragment;
                        // An empty answer gives no result, and is shown as an empty page.
                        if (result != null) {
                            Logger.info("ShopListFragment", "handleLoadResult, %d/%d, curPage(%d) ", result.count,
                                    result.total, result.page);
                            // The log reads count/total and page, e.g. 20/45 on page 2 means this
                            // page holds 20 of the 45 followed shops, and 45 becomes the
                            // fragment's totalCount.
                            fragment.totalCount = result.total;
                        }
                        // Both a null result and a page with count 0 show the empty toast, and
                        // nothing is appended.
                        if (result != null && result.count > 0) {
                            fragment.shops.addAll(result.shops);
                            Logger.info("ShopListFragment", "handleLoadResult, mAdapter count=%d", fragment.shopAdapter.getCount());
                            fragment.shopAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(fragment.getActivity(), R.string.smg_toast_load_shop_empty, Toast.LENGTH_SHORT).show();
                        }
                        // These steps run on every successful reply, empty or not, so the refresh
                        // indicator, loading flag and animation are always reset.
                        fragment.shopList.onRefreshComplete();
                        fragment.loading = false;
                        finishLoadingAnim();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isDestroyed()) {
                        Logger.info("ShopsOfFollowActivity", "onLoadPage, failure: " + error);
                        // The next resume or pull loads again.
                        shopListFragment.loading = false;
                        shopListFragment.shopList.onRefreshComplete();
                        finishLoadingAnim();
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smg_activity_shops_of_follow);

        showTitle(R.string.smg_shop_my_followings);
        setLeftButtonIcon(R.drawable.smg_titlebar_menulist_light);

        shopListFragment = ShopListFragment.newInstance();
        shopListFragment.listener = shopListListener;
        getSupportFragmentManager().beginTransaction().replace(R.id.shop_list_frame, shopListFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the reload while a page request is in flight; both callbacks clear loading when
        // the request ends.
        if (!shopListFragment.loading) {
            shopListFragment.reload();
        }
    }

    @Override
    protected final boolean hasLoadingAnim() {
        return true;
    }

    @Override
    protected final View getLoadingAnchorView() {
        return getSupportActionBar().getCustomView();
    }

    @Override
    protected final void onLeftButtonClick() {
        toggleSlidingMenu(true);
    }

}
