/*
 * Lists the products named by the user's push messages in a product list fragment. Each page
 * request fetches one page of push messages. A background task then turns every message whose
 * content type is Product into a full product, one lookup at a time, and posts the resulting
 * collection back to the main thread for the fragment. An empty or failed message page hands the
 * fragment null, and every finished load stops the title bar loading animation.
 */
package com.dalvadex.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evlabex.smg.collection.ProductCollection;
import com.evlabex.smg.collection.PushMessageCollection;
import com.evlabex.smg.model.Product;
import com.evlabex.smg.model.PushMessage;
import com.dalvadex.android.R;
import com.dalvadex.android.fragment.ProductListFragment;
import com.dalvadex.android.location.BMapHelper;
import com.dalvadex.android.protocol.NotificationHelper;
import com.dalvadex.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationCenterActivity extends GenericTitlebarBaseActivity {

    ProductListFragment productListFragment;
    /**
     * Every request asks for 20 items per page, the size onLoadMore is told, so page 2 starts right
     * after page 1.
     */
    private int pageSize = 20;

    /**
     * Created on the main thread along with the activity, so runnables posted to it from the
     * background task run on the main thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smg_activity_notification_center);

        showTitle(R.string.smg_slidingmenu_notification_center);
        setLeftButtonIcon(R.drawable.smg_titlebar_menulist_light);
        productListFragment = ProductListFragment.newInstance(1);
        // Set before the transaction is committed, so the fragment already has it when it is
        // attached.
        productListFragment.listener = listener;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.product_list_frame, productListFragment)
                .commit();
        // Clears the new-notification flag each time this screen is created.
        NotificationHelper.getInstance().setNewNotification(false);
    }

    @Override
    protected final boolean hasLoadingAnim() {
        return true;
    }

    @Override
    protected final View getLoadingAnchorView() {
        return getSupportActionBar().getCustomView();
    }

    private ProductListFragment.ProductListListener listener = new ProductListFragment.ProductListListener() {
        @Override
        public final void onLoadPage(int page) {
            Map<String, Object> params = new HashMap<String, Object>();
            // With pageSize at 20, a request for page 3 sends per_page 20 and page 3.
            if (pageSize > 0) {
                params.put("per_page", pageSize);
            }
            params.put("page", page);
            PushMessage.messages(null, params, new Callback<PushMessageCollection>() {
                @Override
                public void success(final PushMessageCollection collection, Response response) {
                    // Results that arrive after the activity is destroyed are dropped, so neither
                    // the fragment nor the animation is touched.
                    if (isDestroyed()) {
                        return;
                    }

                    // A null collection, a null message list and an empty list all take the
                    // no-item branch below.
                    if (collection != null && collection.push_messages != null && !collection.push_messages.isEmpty()) {
                        // Each product lookup returns its result directly, so the lookups run in
                        // an AsyncTask, off the main thread.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                final Map<String, Object> params = new HashMap<String, Object>();
                                // The location is read once per batch, so every product lookup on
                                // this page sends the same coordinates, or none when no location
                                // is known.
                                if (BMapHelper.getInstance().getLocation() != null) {
                                    params.put("latitude", BMapHelper.getInstance().getLocation().getLatitude());
                                    params.put("longitude", BMapHelper.getInstance().getLocation().getLongitude());
                                }
                                // Paging fields are copied from the message page, so the fragment
                                // pages by messages even when fewer products survive. For example,
                                // 20 messages with 3 of another type give 17 products but keep the
                                // message counts.
                                final ProductCollection productCollection = new ProductCollection();
                                productCollection.count = collection.count;
                                productCollection.total = collection.total;
                                productCollection.page = collection.page;
                                productCollection.per_page = collection.per_page;
                                productCollection.products = new ArrayList<Product>();
                                for (PushMessage message : collection.push_messages) {
                                    // Stops the batch if the activity goes away mid-loop;
                                    // returning here posts nothing to the fragment.
                                    if (NotificationCenterActivity.this.isDestroyed()) {
                                        return null;
                                    }
                                    // Messages of any other content type, compared ignoring case,
                                    // are logged and skipped.
                                    if (!"Product".equalsIgnoreCase(message.content_type)) {
                                        Logger.error("NotificationCenterActivity", "handleLoadResult, invalid content type: " + message.content_type);
                                        continue;
                                    }
                                    Product product = null;
                                    try {
                                        // No callback is passed and the return value is used, so
                                        // each lookup finishes before the loop moves on; an
                                        // exception drops only that one message.
                                        product = Product.find(message.content_id, params, null);
                                    } catch (Exception e) {
                                        Logger.error("NotificationCenterActivity", e.toString());
                                    }
                                    if (product != null) {
                                        Logger.info("NotificationCenterActivity", "handleLoadResultInBackground, product id: " + product.id);
                                        productCollection.products.add(product);
                                    } else {
                                        Logger.error("NotificationCenterActivity", "handleLoadResultInBackground, product not found: " + message.content_id);
                                    }
                                }

                                // The fragment and the loading animation are touched only on the
                                // main thread, through the handler.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        productListFragment.handleLoadResult(productCollection);
                                        finishLoadingAnim();
                                    }
                                });

                                return null;
                            }
                        }.execute();
                    } else {
                        /* No item found */
                        Logger.info("NotificationCenterActivity", "handleLoadPage, no message");
                        // Null tells the fragment that this page has no items, the same signal the
                        // failure path sends.
                        productListFragment.handleLoadResult(null);
                        finishLoadingAnim();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (isDestroyed()) {
                        return;
                    }
                    Logger.info("NotificationCenterActivity", "handleLoadPage, failure: " + retrofitError);
                    productListFragment.handleLoadResult(null);
                    finishLoadingAnim();
                }
            });
        }

        @Override
        public final void onLoadMore(int page) {
            // Loading more keeps 20 as the page size, the same size every page request already
            // uses.
            pageSize = 20;
        }
    };

    @Override
    protected final void onLeftButtonClick() {
        toggleSlidingMenu(true);
    }

}
