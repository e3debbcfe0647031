/*
 * Shows one shop's header (pin image, name, address, distance and follow state) above the product
 * list that ProductListBaseActivity loads, with shop_id added to every product query. onCreate
 * reads the shop id and name from the intent and prepares the call confirmation dialog. It then
 * loads the shop asynchronously; once the shop arrives, it fills the header and asks for the
 * follow state. The shared shop field stays null until that load succeeds, and the call, follow
 * and comments handlers check it before acting. The view fields are bound only in
 * addHeaderFragment, so the base class must run that hook during super.onCreate, before onCreate
 * touches rootLayout.
 */
package com.dalvadex.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.evlabex.smg.model.Shop;
import com.dalvadex.android.R;
import com.dalvadex.android.location.BMapHelper;
import com.dalvadex.android.protocol.SmgSdkHelper;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.SystemUtils;
import com.dalvadex.android.util.TextUtils;
import com.dalvadex.android.widget.PopupDialog;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductsOfShopActivity extends ProductListBaseActivity {
    private static final String TAG = "ProductsOfShopActivity";

    /**
     * Shop id from the intent. It is -1 when the extra is absent, and that value is still sent as
     * shop_id and to the shop requests.
     */
    long shopId;
    FrameLayout rootLayout;
    ImageView shopPin;
    TextView shopNameText;
    TextView shopAddressText;
    TextView shopDistanceText;
    TextView shopFollowText;
    ImageButton shopFollowImgBtn;

    /**
     * Follow state as last reported by the server; doFollow reads it to choose between follow and
     * unfollow.
     */
    boolean following = false;
    /**
     * Loaded shop; null until Shop.find succeeds with a non-null result.
     */
    Shop shop;

    private String shopName;
    PopupDialog callDialog;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_img_btn:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            shopId = getIntent().getLongExtra("extra_shop_id", -1);
            shopName = getIntent().getStringExtra("extra_shop_name");
            Logger.log(TAG, "Shop: %d, %s", shopId, shopName);
        }


        // Init dialog
        setMaskVisible(false);

        // The message set here carries no phone number. openCallDialog sets a new message
        // containing the shop's number each time before it shows the dialog.
        callDialog = new PopupDialog(this);
        callDialog.setTitle(getString(R.string.smg_shop_call_dialog_title));
        callDialog.setMessage(getString(R.string.smg_shop_call_dialog_message));
        callDialog.setConfirmText(getString(R.string.smg_shop_call_dialog_confirm));
        callDialog.listener = callDialogListener;

        // Load shop detail and shop follow state
        Map<String ,Object> where = new HashMap<String, Object>();
        // Coordinates are sent only when a location fix exists. The header shows shop.distance
        // only if the answer carries one.
        if (BMapHelper.getInstance().getLocation() != null) {
            where.put("latitude", BMapHelper.getInstance().getLocation().getLatitude());
            where.put("longitude", BMapHelper.getInstance().getLocation().getLongitude());
        }
        where.put("only", Arrays.asList(SmgSdkHelper.shopFields));
        Shop.find(shopId, where, new Callback<Shop>() {
            @Override
            public void success(Shop shopFound, Response response) {
                // Every callback in this class returns early once the activity is destroyed, so a
                // late answer never writes to the views of a finished screen.
                if (isDestroyed()) {
                    return;
                }
                Logger.log(TAG, "loadShop, success");
                SmgSdkHelper.handleModel(shopFound);
                shop = shopFound;
                // Init shop detail views
                if (shop != null) {
                    initShopProfile();
                }

                // Load shop follow state
                if (shop != null) {
                    // The follow state is requested only after the shop has loaded. A failed or
                    // empty shop load therefore leaves following false and the follow button as
                    // the layout set it.
                    Shop.is_follow(shopId, new Callback<String>() {
                        @Override
                        public void success(String followResponse, Response response) {
                            if (isDestroyed()) {
                                return;
                            }
                            Logger.log(TAG, "loadFollowState, success");
                            if (followResponse != null) {
                                // Only the exact text "true" counts as following; "false" or any
                                // other text, such as "1", means not following. A null answer
                                // keeps the previous state and views.
                                following = "true".equals(followResponse);
                                // Following shows the dark icon with the unfollow label, and not
                                // following shows the light icon with the follow label; doFollow
                                // applies the same mapping.
                                shopFollowImgBtn.setImageResource(following ? R.drawable.smg_shop_follow_dark : R.drawable.smg_shop_follow_light);
                                shopFollowText.setText(following ? R.string.smg_shop_unfollow : R.string.smg_shop_follow);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (isDestroyed()) {
                                return;
                            }
                            Logger.log(TAG, "loadFollowState, failure: " + error);
                        }
                    });
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isDestroyed()) {
                    return;
                }
                Logger.log(TAG, "loadShop, failure: " + error);
            }
        });
    }

    @Override
    protected final void setBaseLayout() {
        setContentView(R.layout.smg_activity_products_of_shop);
    }

    @Override
    protected final int getLocationIconRes() {
        return -1;
    }

    @Override
    protected final int getSearchIconRes() {
        return -1;
    }

    /**
     * ButterKnife.inject runs inside this hook, so the view fields and click handlers exist only
     * after the base class has called it.
     */
    @Override
    protected final boolean addHeaderFragment() {
        ButterKnife.inject(this);
        return true;
    }

    @Override
    protected final String getLeftTitle() {
        return "";
    }

    /**
     * Returns the name from the intent, which may be null. initShopProfile later calls
     * setCenterTitle with the loaded shop's name.
     */
    @Override
    protected final String getCenterTitle() {
        return shopName;
    }

    /**
     * Adds this shop's id to the base class's query parameters, so every product query carries it.
     */
    @Override
    protected final void prepareQueryDefaults() {
        queryParams.put("shop_id", shopId);
    }

    /**
     * The load callback calls this only with a non-null shop. The checks here also make it do
     * nothing when shop is null.
     */
    protected void initShopProfile() {
        // Init shop pin
        if (shop != null) {
            // When a pin object exists, Picasso loads its thumbnail and shows the placeholder
            // until it arrives. Without one, the placeholder is set directly.
            if (shop.profile_pin_url != null) {
                Picasso.with(getApplicationContext())
                        .load(shop.profile_pin_url.image_thumb)
                        .placeholder(R.drawable.smg_placeholder_img)
                        .into(shopPin);
            } else {
                shopPin.setImageResource(R.drawable.smg_placeholder_img);
            }
        }

        // Init shop name, address, distance
        if (shop != null) {
            shopNameText.setText(shop.name);
            shopAddressText.setText(shop.address);
            // A null distance leaves the distance view unchanged.
            if (shop.distance != null) {
                shopDistanceText.setText(TextUtils.formatDistance(this, shop.distance));
            }
            setCenterTitle(shop.name);
        }
    }

    /**
     * Dims the screen behind the call dialog through the root layout's foreground drawable. Alpha
     * 100 on the 0 to 255 scale gives a partial dim, and 0 hides it. The layout must give the root
     * a foreground drawable, or getForeground returns null here.
     */
    void setMaskVisible(boolean visible) {
        rootLayout.getForeground().setAlpha(visible ? 100 : 0);
    }

    /**
     * Shows the dialog only when the shop has a phone that passes TextUtils.isPhoneNumber.
     * Otherwise, including while the shop is not loaded, it shows a no-phone toast and leaves the
     * mask off.
     */
    void openCallDialog(final View targetView) {
        // Popup dialog to confirm call action
        if (getShopPhone() != null && TextUtils.isPhoneNumber(getShopPhone())) {
            callDialog.setMessage(getString(R.string.smg_shop_call_dialog_message, getShopPhone()));
            callDialog.show(targetView);
            setMaskVisible(true);
        } else {
            Toast.makeText(getApplicationContext(), R.string.smg_toast_shop_no_tel, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onConfirm reads the phone again at confirm time and starts an ACTION_CALL intent, which
     * dials at once with no dialer step. Only onCancel resets the mask.
     */
    private PopupDialog.DialogListener callDialogListener = new PopupDialog.DialogListener() {
        @Override
        public final void onCancel() {
            setMaskVisible(false);
        }

        @Override
        public final void onConfirm() {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:"+getShopPhone()));
            SystemUtils.startActivity(context, callIntent);
        }
    };

    /**
     * Returns the first non-null value of phone1, phone2 and phone3, in that order; for example,
     * phone1 null and phone2 set gives phone2. Returns null when the shop is not loaded or all
     * three are null, and an empty string still counts as present.
     */
    String getShopPhone() {
        String phone = null;
        if (shop != null) {
            if (shop.phone1 != null) {
                phone = shop.phone1;
            } else if (shop.phone2 != null) {
                phone = shop.phone2;
            } else if (shop.phone3 != null) {
                phone = shop.phone3;
            }
        }
        return phone;
    }

    /**
     * Chooses follow or unfollow from the current following value, which changes only when the
     * server reports success. For example, following false sends follow; success sets following to
     * true and shows the dark icon, the unfollow label and a success toast.
     */
    void doFollow(final View targetView) {
        final boolean toFollow = !following;

        // Follow/Unfollow shop
        if (shop == null) {
            Toast.makeText(getApplicationContext(), R.string.smg_toast_shop_not_exist, Toast.LENGTH_SHORT).show();
        } else if (toFollow) {
            Shop.follow(shopId, new Callback<Map<String, String>>() {
                @Override
                public void success(Map<String, String> followResponse, Response response) {
                    if (isDestroyed()) {
                        return;
                    }
                    Logger.log(TAG, "doFollow, follow success");
                    following = true;
                    shopFollowImgBtn.setImageResource(following ? R.drawable.smg_shop_follow_dark : R.drawable.smg_shop_follow_light);
                    shopFollowText.setText(following ? R.string.smg_shop_unfollow : R.string.smg_shop_follow);
                    Toast.makeText(context, R.string.smg_toast_follow_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isDestroyed()) {
                        return;
                    }
                    // On failure, following and the views keep their old state, so the next tap
                    // retries the same action.
                    Logger.log(TAG, "doFollow, follow failure: " + error);
                    Toast.makeText(context, R.string.smg_toast_follow_failure, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Shop.unfollow(shopId, new Callback<Map<String, String>>() {
                @Override
                public void success(Map<String, String> followResponse, Response response) {
                    if (isDestroyed()) {
                        return;
                    }
                    Logger.log(TAG, "doFollow, unfollow success");
                    following = false;
                    shopFollowImgBtn.setImageResource(following ? R.drawable.smg_shop_follow_dark : R.drawable.smg_shop_follow_light);
                    shopFollowText.setText(following ? R.string.smg_shop_unfollow : R.string.smg_shop_follow);
                    Toast.makeText(context, R.string.smg_toast_unfollow_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isDestroyed()) {
                        return;
                    }
                    Logger.log(TAG, "doFollow, unfollow failure: " + error);
                    Toast.makeText(context, R.string.smg_toast_unfollow_failure, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The comment target type travels as the enum's ordinal, so the receiving screen must decode
     * it with the same SmgSdkHelper.CommentTargetType order. The id and name come from the loaded
     * shop, not from the intent.
     */
    public final void openComments() {
        if (shop == null) {
            Toast.makeText(getApplicationContext(), R.string.smg_toast_shop_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("extra_comment_target_type",
                    SmgSdkHelper.CommentTargetType.SHOP.ordinal());
            intent.putExtra("extra_comment_target_id", shop.id);
            intent.putExtra("extra_shop_name", shop.name);
            SystemUtils.startActivityClearTop(context, CommentsOfShopActivity.class, intent);
        }
    }
}
