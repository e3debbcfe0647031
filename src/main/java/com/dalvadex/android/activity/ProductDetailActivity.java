/*
 * Shows a single product by id: its picture pager, prices, dates, description, shop, first comment
 * and a recommendation strip, plus footer actions for praise, favourite, comment and share.
 * onCreate binds the views and builds the fragments, popups and call dialog, then requests the
 * product. The shop, comment, recommendation, rating, follow-state and thumbnail requests start
 * only once that product reply succeeds. Counts, toggle states and the loaded product and shop sit
 * in fields that network callbacks and click handlers both read and write. Each network callback
 * does nothing once the activity is destroyed. The share popup and the call dialog dim the root
 * layout through setCoverVisible, and their dismiss and cancel paths clear it again.
 */
package com.dalvadex.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evlabex.smg.callback.CollectionResponseCallback;
import com.evlabex.smg.collection.CommentCollection;
import com.evlabex.smg.collection.ProductCollection;
import com.evlabex.smg.model.Comment;
import com.evlabex.smg.model.Pin;
import com.evlabex.smg.model.Product;
import com.evlabex.smg.model.Shop;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.dalvadex.android.R;
import com.dalvadex.android.adapter.PinPagerAdapter;
import com.dalvadex.android.animation.AnimationHelper;
import com.dalvadex.android.fragment.PinFragment;
import com.dalvadex.android.fragment.PostCommentFooterFragment;
import com.dalvadex.android.fragment.ProductListFragment;
import com.dalvadex.android.location.BMapHelper;
import com.dalvadex.android.protocol.SmgSdkHelper;
import com.dalvadex.android.util.DateTimeUtils;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.SystemUtils;
import com.dalvadex.android.util.TextUtils;
import com.dalvadex.android.widget.GenericPopupWindow;
import com.dalvadex.android.widget.PopupDialog;
import com.dalvadex.android.widget.SharePopupWindow;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductDetailActivity extends GenericTitlebarBaseActivity {

    static final String TAG = "ProductDetailActivity";

    /**
     * The injected fields are package-visible because the generated injector assigns them
     * directly. The root frame's foreground drawable is what setCoverVisible fades, so the layout
     * must give it a foreground.
     */
    @InjectView(R.id.product_detail_root_layout)
    FrameLayout mRootLayout;

    @InjectView(R.id.product_pin_pager)
    JazzyViewPager mPinPager;

    @InjectView(R.id.product_pin_page_indicator)
    IconPageIndicator mPinPageIndicator;

    @InjectView(R.id.product_name)
    TextView mProductName;

    @InjectView(R.id.product_price)
    TextView mProductPrice;

    /**
     * Drawn struck through; onCreate sets the paint flag once.
     */
    @InjectView(R.id.product_reference_price)
    TextView mProductReferencePrice;

    @InjectView(R.id.product_end_at)
    TextView mProductEndAt;

    @InjectView(R.id.product_praise_count)
    TextView mProductPraiseCount;

    @InjectView(R.id.product_comment_count)
    TextView mProductCommentCount;

    @InjectView(R.id.product_duration)
    TextView mProductDuration;

    @InjectView(R.id.product_desc)
    TextView mProductDesc;

    @InjectView(R.id.product_shop_name)
    TextView mProductShopName;

    @InjectView(R.id.product_shop_address)
    TextView mProductShopAddress;

    @InjectView(R.id.product_shop_distance)
    TextView mProductShopDistance;

    @InjectView(R.id.product_shop_enter_label)
    TextView mProductShopEnterLabel;

    @InjectView(R.id.product_comments_title)
    TextView mProductCommentTitle;

    @InjectView(R.id.product_comment_first)
    View mProductFirstCommentContainer;

    @InjectView(R.id.comment_user_avatar)
    ImageView mFirstCommentAuthorAvatar;

    @InjectView(R.id.comment_user_name)
    TextView mFirstCommentAuthorName;

    @InjectView(R.id.comment_date)
    TextView mFirstCommentCreatedAt;

    @InjectView(R.id.comment_content)
    TextView mFirstCommentContent;

    @InjectView(R.id.product_recommend_layout)
    View mRecommendLayout;

    /**
     * Both footer buttons switch between dark and light icons to reflect mPraised and mFavorited.
     */
    @InjectView(R.id.footer_btn_praise)
    ImageButton mPraiseBtn;

    @InjectView(R.id.footer_btn_favorite)
    ImageButton mFavoriteBtn;

    SharePopupWindow mSharePopup;
    PopupDialog mCallDialog;
    PinPagerAdapter mPinAdapter;

    /**
     * Shows the single recommended product. Its loads are driven by mRecommendListener.
     */
    ProductListFragment mRecommendFragment;

    /**
     * Taken from the launching intent, or -1 when the extra is absent. That value is then used
     * unchanged in every request.
     */
    long mProductId;
    /**
     * Both stay null until their requests succeed, and the share getters, openShop,
     * openAllComments and callTel all check for that.
     */
    Product mProduct;
    Shop mShop;
    private PostCommentFooterFragment mCommentFragment;
    GenericPopupWindow mComplaintPopup;

    /**
     * Both start from the product reply. loadComments then overwrites the comment total, and
     * praise replies overwrite the like total with their likes_count.
     */
    int mCommentsCount = 0;
    int mLikesCount = 0;

    /**
     * These flags decide which request a footer tap sends: like or cancel_rating, follow or
     * unfollow. They only change after a request succeeds.
     */
    boolean mPraised = false;
    boolean mFavorited = false;
    /**
     * Stays null until Picasso delivers the resized thumbnail. Sharing before then passes a null
     * thumb.
     */
    Bitmap mShareBitmap;

    /**
     * Confirm calls whatever number getShopPhone returns at that moment. Cancel clears the cover
     * that callTel dimmed.
     */
    private PopupDialog.DialogListener mDialogListener = new PopupDialog.DialogListener() {
        @Override
        public void onConfirm() {
            // ACTION_CALL places the call directly instead of opening the dialer, which on Android
            // needs the CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + getShopPhone()));
            SystemUtils.startActivity(context, intent);
        }

        @Override
        public void onCancel() {
            setCoverVisible(false);
        }
    };

    /**
     * Requests one page of size 1 in "guess" mode tied to this product. Location, cities and the
     * field list are added to narrow the reply.
     */
    private ProductListFragment.ProductListListener mRecommendListener = new ProductListFragment.ProductListListener() {
        @Override
        public void onLoadPage(int page) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("per_page", 1);
            params.put("rec_mode", "guess");
            params.put("object_id", mProductId);

            if (!checkLoginAndRedirect(false)) {
                // guest case
                params.put("buid", -1);
            }

            // location
            if (BMapHelper.getInstance().getLocation() != null) {
                // Latitude and longitude are sent only when a location fix exists; otherwise both
                // are left out.
                params.put("latitude", BMapHelper.getInstance().getLocation()
                        .getLatitude());
                params.put("longitude", BMapHelper.getInstance().getLocation()
                        .getLongitude());
            }

            params.put("cities", getCities());

            // available fields
            params.put("only", Arrays.asList(SmgSdkHelper.eventFields));
            SmgSdkHelper.onReset();

            Product.where(
                    params,
                    new CollectionResponseCallback<ProductCollection, Product>(new ProductCollection()) {

                        @Override
                        public void success(ProductCollection object, Response response) {
                            // A reply with count 0 hides the whole recommendation section. A
                            // failure passes null to the fragment and also hides the section.
                            if (!isDestroyed()) {
                                mRecommendFragment.handleLoadResult(object);
                                mRecommendLayout.setVisibility(object.count > 0 ? View.VISIBLE
                                        : View.GONE);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (!isDestroyed()) {
                                Logger.info(TAG, "onLoadPage, failure: " + error);
                                mRecommendFragment.handleLoadResult(null);
                                mRecommendLayout.setVisibility(View.GONE);
                            }
                        }
                    });
        }

        @Override
        public void onLoadMore(int page) {
        }
    };

    /**
     * After a successful post, refreshes the first comment and total, then hides the input footer.
     * A failed post leaves the footer open.
     */
    private PostCommentFooterFragment.PostCommentListener mPostCommentListener = new PostCommentFooterFragment.PostCommentListener() {
        @Override
        public void onCommentPosted(boolean success) {
            if (success) {
                loadComments();
                togglePostComment(false);
            }
        }
    };

    /**
     * Kept in a field so the target stays reachable while loading, because Picasso holds its
     * targets only weakly.
     */
    Target picassoTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap != null) {
                Logger.info(TAG, "onBitmapLoaded, %dx%d ", bitmap.getWidth(), bitmap.getHeight());
            }
            // onBitmapFailed does nothing, so after a failed load mShareBitmap keeps its earlier
            // value.
            mShareBitmap = bitmap;
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    };

    /**
     * Attached to the share popup, so dismissing it undims the screen.
     */
    private GenericPopupWindow.PopupWindowListener mPopupWindowListener= new GenericPopupWindow.PopupWindowListener() {
        @Override
        public void onDismissed() {
            setCoverVisible(false);
        }
    };

    /**
     * Opens PinActivity at the tapped index and passes every pin URL. The adapter's items must be
     * an ArrayList<String> for putStringArrayListExtra.
     */
    private PinFragment.PinListener mPinListener = new PinFragment.PinListener() {
        @Override
        public void onPinClicked(int position) {
            Logger.info(TAG, "onPinClick, %d", position);
            Intent intent = new Intent();
            intent.putExtra("extra_pin_target_type", 0);
            intent.putExtra("extra_pin_target_id", mProductId);
            intent.putStringArrayListExtra("extra_pin_urls", mPinAdapter.items);
            intent.putExtra("extra_pin_position", position);
            SystemUtils.startActivityClearTop(context, PinActivity.class, intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smg_activity_product_detail);

        // Must come after setContentView, because injection looks up views in the layout just set
        // and every line below uses those fields.
        ButterKnife.inject(this);

        if (getIntent() != null) {
            mProductId = getIntent().getLongExtra("extra_product_id", -1);
            Logger.info(TAG, "onCreate, mProductId: %d", mProductId);
        }

        showTitle(R.string.smg_product_detail_title);
        setRightButtonIcon(R.drawable.smg_titlebar_more_light);

        // Starts with the foreground alpha at 0, so the screen is not dimmed on entry.
        setCoverVisible(false);

        mPinPager.setTransitionEffect(AnimationHelper.PAGER_TRANSITION_EFFECT);
        mPinAdapter = new PinPagerAdapter(this.context, getSupportFragmentManager());

        // The adapter needs both the pager and the listener before setAdapter, so each pin page
        // can report taps back through mPinListener.
        mPinAdapter.viewPager = mPinPager;
        mPinAdapter.listener = mPinListener;
        mPinPager.setAdapter(mPinAdapter);
        mPinPageIndicator.setViewPager(mPinPager);

        mProductReferencePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        mRecommendFragment = ProductListFragment.newInstance();
        mRecommendFragment.listener = mRecommendListener;
        mRecommendFragment.emptyMessageResId = -1;
        // Both fragments are added now but filled later. Recommendations reload only after the
        // product arrives, and the comment footer needs mProductId, which was read above.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.product_recommend_list_frame, mRecommendFragment).commit();

        mCommentFragment = PostCommentFooterFragment.newInstance(SmgSdkHelper.CommentTargetType.PRODUCT,
                mProductId);
        mCommentFragment.listener = mPostCommentListener;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.product_post_comment_frame, mCommentFragment).commit();
        // The comment footer starts hidden; onComment shows it once the user is logged in.
        togglePostComment(false);

        // Each getter reads the current state when the share happens. Title and text stay null
        // until the shop and product load.
        mSharePopup = new SharePopupWindow(this, R.layout.smg_popupwindow_share, new SharePopupWindow.ShareListener() {
            @Override
            public String getTitle() {
                return mShop != null ? mShop.name : null;
            }

            @Override
            public String getText() {
                return mProduct != null ? mProduct.name : null;
            }

            @Override
            public Bitmap getThumb() {
                return mShareBitmap;
            }

            @Override
            public String getUrl() {
                return "http://p.app.example/products/" + mProductId;
            }
        });
        mSharePopup.setPopupWindowListener(mPopupWindowListener);

        mComplaintPopup = new GenericPopupWindow(this, R.layout.smg_popupwindow_complaint);
        mComplaintPopup.setWidthByRatio(0.15f);
        mComplaintPopup.setHeightByRatio(0.06f);
        mComplaintPopup.getPopupWindow().setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.smg_complaint_btn_bg));

        // A tap opens the complaint screen for this product only when the login check passes;
        // otherwise the popup stays open.
        mComplaintPopup.getContentView()
                .findViewById(R.id.complaint_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    if (checkLoginAndRedirect(true)) {
                        mComplaintPopup.getPopupWindow().dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("extra_complaintable_id", mProductId);
                        intent.putExtra("extra_complaintable_type",
                                "Product");
                        SystemUtils.startActivityClearTop(context, ComplaintActivity.class, intent);
                    }
                    }
                });

        // This first message has no number in it. callTel replaces it with one that includes the
        // shop phone before each show.
        mCallDialog = new PopupDialog(this);
        mCallDialog.setTitle(getString(R.string.smg_shop_call_dialog_title));
        mCallDialog.setMessage(getString(R.string.smg_shop_call_dialog_message));
        mCallDialog.setConfirmText(getString(R.string.smg_shop_call_dialog_confirm));
        mCallDialog.listener = mDialogListener;

        Map<String, Object> params = new HashMap<String, Object>();
        // "only" limits the response to the fields listed in productFields.
        params.put("only", Arrays.asList(SmgSdkHelper.productFields));
        // Every follow-up request runs inside this success path, so nothing else loads if the
        // product request fails.
        Product.find(mProductId, params, new Callback<Product>() {
            @Override
            public void success(Product object, Response response) {
                if (!isDestroyed()) {
                    Logger.info(TAG, "loadProduct, success");
                    SmgSdkHelper.handleModel(object);
                    mProduct = object;

                    // product is loaded, update views
                    if (mProduct != null) {
                        // These seed the counts that updatePraiseCount and updateFirstComment draw
                        // a few lines below.
                        mCommentsCount = mProduct.comments_count;
                        mLikesCount = mProduct.likes_count;

                        List<String> pinList = new ArrayList<String>();
                        // Each pin contributes its medium image URL. The indicator appears only
                        // with two or more pins, so a single pin hides it.
                        for (Pin pin : mProduct.pins) {
                            pinList.add(pin.image_medium);
                        }
                        mPinAdapter.setItems(pinList);
                        mPinPageIndicator.notifyDataSetChanged();
                        mPinPageIndicator.setVisibility(pinList.size() > 1 ? View.VISIBLE
                                : View.GONE);

                        mProductName.setText(mProduct.name);
                        mProductPrice.setText(TextUtils.formatPrice(ProductDetailActivity.this,
                                mProduct.price));
                        mProductReferencePrice.setText(TextUtils.formatPrice(
                                ProductDetailActivity.this, mProduct.reference_price));

                        mProductEndAt.setText(DateTimeUtils.getExpiryText(
                                ProductDetailActivity.this, mProduct.end_at));

                        // show duration
                        String startAt = DateTimeUtils.formatDateWithDots(
                                ProductDetailActivity.this, mProduct.start_at);
                        String endAt = DateTimeUtils.formatDateWithDots(ProductDetailActivity.this,
                                mProduct.end_at);
                        // Start and end dates are joined with an em dash into a single range.
                        mProductDuration.setText(startAt + "—" + endAt);

                        // A null or whitespace-only description falls back to the product name, so
                        // the field is never left blank for those cases.
                        if (mProduct.description == null || mProduct.description.trim().isEmpty()) {
                            mProductDesc.setText(mProduct.name);
                        } else {
                            mProductDesc.setText(mProduct.description);
                        }

                        updatePraiseCount();

                        // Draws the product's comment count now and shows or hides the comment
                        // box. The comment text itself arrives later from loadComments.
                        updateFirstComment(null);

                        // start another request to get shop info
                        if (mProduct.shop_id == null) {
                            // Without a shop id the shop views stay empty, and openShop and
                            // callTel do nothing.
                            Logger.error(TAG, "loadShop, shop id null..");
                        } else {
                            Map<String, Object> params = new HashMap<String, Object>();
                            if (BMapHelper.getInstance().getLocation() != null) {
                                params.put("latitude",
                                        BMapHelper.getInstance().getLocation().getLatitude());
                                params.put("longitude", BMapHelper.getInstance()
                                        .getLocation().getLongitude());
                            }
                            params.put("only", Arrays.asList(SmgSdkHelper.shopFields));

                            // shop_id is held as a String, so it is parsed to a long for the
                            // lookup.
                            Shop.find(Long.parseLong(mProduct.shop_id), params, new Callback<Shop>() {

                                @Override
                                public void success(Shop object, Response response) {
                                    if (!isDestroyed()) {
                                        Logger.info(TAG, "loadShop, success");
                                        SmgSdkHelper.handleModel(object);
                                        mShop = object;
                                        // shop is loaded, update views
                                        if (mShop != null) {

                                            // "mall" in any letter case picks the mall label.
                                            // openShop makes the same test to choose which screen
                                            // to open.
                                            mProductShopEnterLabel
                                                    .setText("mall".equalsIgnoreCase(mShop.shop_type) ? R.string.smg_shop_mall_enter
                                                            : R.string.smg_shop_enter);
                                            mProductShopName.setText(mShop.name);
                                            mProductShopAddress.setText(mShop.address);
                                            // The distance text is set only when the reply carries
                                            // a distance.
                                            if (mShop.distance != null) {
                                                mProductShopDistance
                                                        .setText(TextUtils.formatDistance(
                                                                ProductDetailActivity.this,
                                                                mShop.distance));
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    if (!isDestroyed()) {
                                        Logger.info(TAG, "loadShop, failure: " + error);
                                    }
                                }
                            });
                        }

                        loadComments();

                        // Pull-to-refresh is switched off before reload, keeping recommendations
                        // to the single page the listener loads; a load still on its way is not
                        // repeated.
                        mRecommendFragment.listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        // Reloads only when no load is already running, so the single
                        // recommendation is not requested twice.
                        if (!mRecommendFragment.loading) {
                            mRecommendFragment.reload();
                        }

                        // Praised means a rating of exactly "5": "5" gives true and the dark icon,
                        // any other value gives false and the light one. A missing map or rating
                        // leaves both unchanged.
                        Product.my_rating(mProductId, new Callback<Map<String, String>>() {
                            @Override
                            public void success(Map<String, String> object, Response response) {
                                if (!isDestroyed()) {
                                    Logger.info(TAG, "loadPraiseState, success");
                                    if (object != null && object.get("rating") != null) {
                                        mPraised = object.get("rating")
                                                .equals("5");
                                        mPraiseBtn.setImageResource(mPraised ? R.drawable.smg_footer_praise_dark
                                                : R.drawable.smg_footer_praise_light);
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (!isDestroyed()) {
                                    Logger.info(TAG, "loadPraiseState, failure: " + error);
                                }
                            }
                        });

                        Product.is_follow(mProductId, new Callback<String>() {
                            @Override
                            public void success(String object, Response response) {
                                if (!isDestroyed()) {
                                    Logger.info(TAG, "loadFavoriteState, success");
                                    if (object != null) {
                                        // Only the string "true" marks the product as favourited.
                                        // Any other non-null reply clears the flag, and null
                                        // changes nothing.
                                        mFavorited = "true".equals(object);
                                        mFavoriteBtn
                                                .setImageResource(mFavorited ? R.drawable.smg_footer_favorite_dark
                                                        : R.drawable.smg_footer_favorite_light);
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (!isDestroyed()) {
                                    Logger.info(TAG, "loadFavoriteState, failure: " + error);
                                }
                            }
                        });

                        // thumbnail used when sharing
                        Picasso.with(getApplicationContext()).load(mProduct.profile_pin_url.image_thumb)
                                .resize(80, 60).into(picassoTarget);
                    }

                    // Runs whether or not the product came back non-null, and the failure path
                    // ends the animation as well.
                    finishLoadingAnim();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isDestroyed()) {
                    Logger.info(TAG, "loadProduct, failure: " + error);
                    finishLoadingAnim();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start, before the product reply arrives, and again each time the
        // screen returns to the front. This keeps the first comment and the total current.
        loadComments();
    }

    @Override
    protected boolean hasLoadingAnim() {
        return true;
    }

    @Override
    protected View getLoadingAnchorView() {
        // The loading animation is anchored on the action bar's custom view.
        return getSupportActionBar().getCustomView();
    }

    @Override
    protected void onRightButtonClick(View view) {
        // Drops the complaint popup below the title bar's right button.
        mComplaintPopup.getPopupWindow().showAsDropDown(view);
    }

    /**
     * Returns the first non-null of phone1, phone2 and phone3. For example, if phone1 is null and
     * phone2 is set, phone2 is returned. It returns null when there is no shop or no number.
     */
    String getShopPhone() {
        String phone = null;
        if (mShop != null) {
            if (mShop.phone1 != null) {
                phone = mShop.phone1;
            } else if (mShop.phone2 != null) {
                phone = mShop.phone2;
            } else if (mShop.phone3 != null) {
                phone = mShop.phone3;
            }
        }
        return phone;
    }

    final void updatePraiseCount() {
        mProductPraiseCount.setText(String.valueOf(mLikesCount));
    }

    /**
     * Always redraws the count, the title and the container's visibility from mCommentsCount; a
     * count of 0 hides the container. The author, date and text change only when a comment is
     * passed in.
     */
    private void updateFirstComment(Comment firstComment) {
        mProductCommentCount.setText(String.valueOf(mCommentsCount));
        mProductCommentTitle.setText(getResources().getString(R.string.smg_comment_section_title,
                mCommentsCount));
        mProductFirstCommentContainer.setVisibility(mCommentsCount > 0 ? View.VISIBLE
                : View.GONE);

        if (firstComment != null) {
            Picasso.with(getApplicationContext()).load(firstComment.author.avatar_url)
                    .placeholder(R.drawable.smg_avatar_default).into(mFirstCommentAuthorAvatar);
            mFirstCommentAuthorName.setText(firstComment.author.name);

            mFirstCommentCreatedAt.setText(DateTimeUtils.formatDateString(
                    ProductDetailActivity.this, firstComment.created_at));
            mFirstCommentContent.setText(firstComment.text);
        }
    }

    void togglePostComment(boolean toShow) {
        if (toShow) {
            // Showing is added to the back stack, so Back reverses it and hides the footer again.
            // Hiding is not added.
            getSupportFragmentManager().beginTransaction().show(mCommentFragment).addToBackStack(null)
                    .commit();
            mCommentFragment.showInput();
        } else {
            getSupportFragmentManager().beginTransaction().hide(mCommentFragment).commit();
        }
    }

    void setCoverVisible(boolean visible) {
        // Alpha 100 of 255 dims the content under the foreground, and 0 clears it. Both assume the
        // root layout has a foreground drawable.
        mRootLayout.getForeground().setAlpha(visible ? 100 : 0);
    }

    /**
     * Fetches page 1 with one item per page. The reply gives the server's total plus at most the
     * newest-listed comment.
     */
    final void loadComments() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("per_page", 1);
        params.put("page", 1);
        Product.comments(mProductId, params, new Callback<CommentCollection>() {
            @Override
            public void success(CommentCollection object, Response response) {
                if (!isDestroyed()) {
                    Logger.info(TAG, "loadComment, success");
                    if (object != null) {
                        // The total is kept even when the page holds no comment.
                        mCommentsCount = object.total;
                    }
                    if (object != null && object.count > 0) {
                        updateFirstComment(object.comments.get(0));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isDestroyed()) {
                    Logger.info(TAG, "loadComment, failure: " + error);
                }
            }
        });
    }

    /**
     * Does nothing until the shop has loaded. A mall-type shop opens the mall's product list; any
     * other type opens the shop's own list.
     */
    public final void openShop() {
        if (mShop != null) {
            if ("mall".equalsIgnoreCase(mShop.shop_type)) {
                Intent intent = new Intent();
                intent.putExtra("extra_mall_id", mShop.mall_id);
                intent.putExtra("extra_mall_name", mShop.mall_name);
                SystemUtils.startActivityClearTop(context, ProductsOfMallActivity.class, intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("extra_shop_id", mShop.id);
                intent.putExtra("extra_shop_name", mShop.name);
                SystemUtils.startActivityClearTop(context, ProductsOfShopActivity.class, intent);
            }
        }
    }

    /**
     * Needs at least one comment as well as the loaded product. The shop extras are added only
     * when the shop is loaded, and the target type travels as its enum ordinal.
     */
    public final void openAllComments() {
        // view all comments, once the product has loaded
        if (mCommentsCount > 0 && mProduct != null) {
            Intent intent = new Intent();
            intent.putExtra("extra_comment_target_type",
                    SmgSdkHelper.CommentTargetType.PRODUCT.ordinal());
            intent.putExtra("extra_comment_target_id", mProduct.id);
            intent.putExtra("extra_product_name", mProduct.name);
            intent.putExtra("extra_product_likes_count", mLikesCount);
            if (mShop != null) {
                intent.putExtra("extra_shop_id", mShop.id);
                intent.putExtra("extra_shop_name", mShop.name);
            }
            Logger.info(TAG, "showAllComments, likes: %d", mLikesCount);
            SystemUtils.startActivityClearTop(context, CommentsOfProductActivity.class, intent);
        }
    }

    /**
     * Praise is a toggle: an unpraised product gets like, a praised one gets cancel_rating. Either
     * way the flag, count and icon change only when the reply carries likes_count.
     */
    void doPraise() {
        if (checkLoginAndRedirect(true)) {
            if (!mPraised) {
                Product.like(mProductId, new Callback<Map<String, String>>() {
                    @Override
                    public void success(Map<String, String> object, Response response) {
                        if (!isDestroyed()) {
                            Logger.info(TAG, "doPraise, like success");
                            if (object != null && object.get("likes_count") != null) {
                                // The server's count replaces the local one rather than being
                                // incremented. A reply of "12" shows 12 even if the screen last
                                // showed 10.
                                mLikesCount = Integer.parseInt(object.get("likes_count"));
                                mPraised = true;
                                updatePraiseCount();
                                mPraiseBtn.setImageResource(mPraised ? R.drawable.smg_footer_praise_dark
                                        : R.drawable.smg_footer_praise_light);
                                Toast.makeText(context, R.string.smg_toast_praise_success,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isDestroyed()) {
                            Logger.info(TAG, "doPraise, like failure: " + error);
                            Toast.makeText(context, R.string.smg_toast_praise_failure,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Product.cancel_rating(mProductId, new Callback<Map<String, String>>() {
                    @Override
                    public void success(Map<String, String> object, Response response) {
                        if (!isDestroyed()) {
                            Logger.info(TAG, "doPraise, cancel_rating success");
                            if (object != null && object.get("likes_count") != null) {
                                mLikesCount = Integer.parseInt(object.get("likes_count"));
                                mPraised = false;
                                updatePraiseCount();
                                mPraiseBtn.setImageResource(mPraised ? R.drawable.smg_footer_praise_dark
                                        : R.drawable.smg_footer_praise_light);
                                Toast.makeText(context, R.string.smg_toast_praise_cancel_success,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isDestroyed()) {
                            Logger.info(TAG, "doPraise, cancel_rating failure: " + error);
                            Toast.makeText(context, R.string.smg_toast_praise_cancel_failure,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * A follow or unfollow toggle like doPraise. Here, though, success flips the flag and icon
     * without reading the reply body.
     */
    void doFavorite() {
        if (checkLoginAndRedirect(true)) {
            if (!mFavorited) {
                Product.follow(mProductId, new Callback<Map<String, String>>() {
                    @Override
                    public void success(Map<String, String> object, Response response) {
                        if (!isDestroyed()) {
                            Logger.info(TAG, "doFavorite, follow success");
                            mFavorited = true;
                            mFavoriteBtn.setImageResource(mFavorited ? R.drawable.smg_footer_favorite_dark
                                    : R.drawable.smg_footer_favorite_light);
                            Toast.makeText(context, R.string.smg_toast_favorite_success,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isDestroyed()) {
                            Logger.info(TAG, "doFavorite, follow failure: " + error);
                            Toast.makeText(context, R.string.smg_toast_favorite_failure,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Product.unfollow(mProductId, new Callback<Map<String, String>>() {
                    @Override
                    public void success(Map<String, String> object, Response response) {
                        if (!isDestroyed()) {
                            Logger.info(TAG, "doFavorite, unfollow success");
                            mFavorited = false;
                            mFavoriteBtn.setImageResource(mFavorited ? R.drawable.smg_footer_favorite_dark
                                    : R.drawable.smg_footer_favorite_light);
                            Toast.makeText(context, R.string.smg_toast_unfavorite_success,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isDestroyed()) {
                            Logger.info(TAG, "doFavorite, unfollow failure: " + error);
                            Toast.makeText(context, R.string.smg_toast_unfavorite_failure,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing before the shop loads. Once it has, a shop without a usable number gets a toast
     * instead of the dialog.
     */
    void callTel(View view) {
        if (mShop != null) {
            // The number must also pass isPhoneNumber. The dialog then shows it, and the cover
            // stays dimmed until the dialog is cancelled.
            if (getShopPhone() != null && TextUtils.isPhoneNumber(getShopPhone())) {
                mCallDialog.setMessage(getString(R.string.smg_shop_call_dialog_message, getShopPhone()));
                mCallDialog.show(view);
                setCoverVisible(true);
            } else {
                Toast.makeText(getApplicationContext(), R.string.smg_toast_shop_no_tel,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the comment input only after the login check passes.
     */
    void onComment() {
        if (checkLoginAndRedirect(true)) {
            togglePostComment(true);
        }
    }

    void onShare(View view) {
        // Needs a network connection. The share popup's dismiss listener clears the cover that is
        // set here.
        if (isNetworkAvailable()) {
            mSharePopup.show(view);
            setCoverVisible(true);
        } else {
            Toast.makeText(this, R.string.smg_toast_network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
