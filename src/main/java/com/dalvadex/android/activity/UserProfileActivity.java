/*
 * Shows and edits the signed-in user's profile. onCreate builds two popup menus and a date picker,
 * onResume recomputes phoneBound and refreshes the text views, and the click handlers bound by the
 * view injector open those menus or other screens. Gender and birthday edits share the
 * updateParams map: a listener clears it, puts one key and calls updateUser, whose success
 * callback copies that key into getCurrentUser() and redraws. An avatar change passes through
 * onActivityResult in stages: a gallery copy or camera capture, then a crop of the temp image
 * file, then an upload whose returned thumbnail URL becomes the user's avatar_url. While
 * phoneBound is set, avatar, gender and nickname edits are refused with a toast, and every network
 * callback here returns early once the activity is destroyed.
 */
package com.dalvadex.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.evlabex.smg.model.Pin;
import com.evlabex.smg.model.User;
import com.dalvadex.android.R;
import com.dalvadex.android.adapter.HighlightSelectedAdapter;
import com.dalvadex.android.adapter.IconTextItem;
import com.dalvadex.android.provider.InternalStorageContentProvider;
import com.dalvadex.android.protocol.LoginHelper;
import com.dalvadex.android.util.DateTimeUtils;
import com.dalvadex.android.util.FileUtils;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.SystemUtils;
import com.dalvadex.android.util.TextUtils;
import com.squareup.picasso.Picasso;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserProfileActivity extends GenericTitlebarBaseActivity {
    private static final String LOGTAG = "UserProfileActivity";
    /**
     * Package-visible so the view injector can show the picker under this tag; onCreate looks the
     * restored dialog up by the same tag.
     */
    static final String BIRTHDAY_DATE_PICKER = "birthday_date_picker";
    /**
     * The gender values sent to the server. The menu shows localized labels, which
     * genderItemListener compares with smg_gender_female and smg_gender_male before mapping them
     * to these.
     */
    private static final String GENDER_ITEM_FEMALE = "Female";
    private static final String GENDER_ITEM_MALE = "Male";

    /**
     * onActivityResult tells the request codes apart. Each stage of the avatar flow starts the
     * next stage under its own code.
     */
    private static final int REQ_CODE_GET_FROM_GALLERY = 1001;
    private static final int REQ_CODE_CAPTURE_IMAGE = 1002;
    private static final int REQ_CODE_CROP_IMAGE = 1003;
    /**
     * The name is fixed, so every pick or capture overwrites the previous temp image.
     */
    private static final String TEMP_IMAGE_NAME = "smg_temp_image_.jpg";

    /**
     * Caps automatic resends of an update after an EOFException. The count runs across consecutive
     * failures and goes back to 0 on success or once the failure is shown.
     */
    private static final int RETRY_LIMIT = 10;

    /**
     * The view injector fills these fields in ButterKnife.inject and nulls them in reset, which is
     * why they are package-visible rather than private.
     */
    FrameLayout mRootLayout;
    ImageView mAvatar;
    TextView mId;
    TextView mBonusPoint;
    TextView mGender;
    TextView mBirthday;
    TextView mNickname;

    TextView mPhone;

    RelativeLayout mPasswordLayout;
    ImageView mAvatarEnter;
    ImageView mGenderEnter;
    ImageView mNicknameEnter;

    View mAuthLoginLayout;
    ImageView mAuthLoginIcon;
    TextView mAuthLoginText;

    private LayoutInflater inflater;

    private PopupWindow avatarPopup;
    private ListView avatarListView;
    private ArrayAdapter<String> avatarAdapter;
    private PopupWindow genderPopup;
    private ListView genderListView;
    private HighlightSelectedAdapter genderAdapter;
    /**
     * Package-visible because the injector sets its year range and shows it on the birthday click.
     */
    DatePickerDialog birthdayPicker;

    /**
     * Counts consecutive EOF resends in updateUser; the limit is RETRY_LIMIT.
     */
    private int retryCount = 0;
    /**
     * Holds the single field of the update being sent. Each listener clears it before putting its
     * key, and updateUser's success reads it back to choose which user field changed, then clears
     * it.
     */
    private Map<String, Object> updateParams = new HashMap<>();

    /**
     * getTempImageFile creates it on first use, and it is reused for the life of the activity.
     */
    private File tempImageFile;

    /**
     * Captured once at construction. The picker's starting date and the injector's maximum year
     * both come from it.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Recomputed in each onResume from LoginHelper. It decides which layout updateProfileViews
     * shows and whether the avatar, gender and nickname edits are allowed.
     */
    private boolean phoneBound = false;
    /**
     * Set only by bindPhone's second branch, so the next onResume reloads the avatar once.
     */
    private boolean needsRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves before setContentView when there is no user, because every later method reads
        // getCurrentUser() without a null check.
        if (!checkLoginAndRedirect(false) || getCurrentUser() == null) {
            Logger.warn(LOGTAG, "NOT login in..");
            finish();
            return;
        }

        setContentView(R.layout.smg_activity_user_profile);
        // Runs the view injector, so the view fields exist from here on; setDimBackground below
        // needs mRootLayout to have a foreground drawable.
        ButterKnife.inject(this);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        showTitle(R.string.smg_profile_personal_setting);
        setLeftButtonIcon(R.drawable.smg_titlebar_menulist_light);

        // Starts undimmed; a popup sets the dim while it is open and dismissListener clears it.
        setDimBackground(false);

        View popupView = inflater.inflate(R.layout.smg_popupwindow_generic_list, null);
        // A focusable popup is created at MATCH_PARENT and then narrowed to 70% of the screen
        // width. For example, a display 1080 pixels wide gives 1080 * 7 / 10 = 756 pixels.
        avatarPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        avatarPopup.setAnimationStyle(R.style.smg_popup_window_anim_fade);
        avatarPopup.setBackgroundDrawable(getResources().getDrawable(R.color.gray));
        avatarPopup.setFocusable(true);
        avatarPopup.setOutsideTouchable(true);
        avatarPopup.update();
        avatarPopup.setWidth(SystemUtils.getDisplayMetrics(this).widthPixels * 7 / 10);
        // dismissListener and keyListener are shared with the gender popup, so either popup undims
        // on close and Back closes whichever one is showing.
        avatarPopup.setOnDismissListener(dismissListener);
        popupView.setOnKeyListener(keyListener);
        avatarListView = (ListView) popupView.findViewById(R.id.list);
        avatarListView.setOnItemClickListener(avatarMenuListener);
        avatarAdapter = new ArrayAdapter<>(this, R.layout.smg_list_item_update_avatar, R.id.text);
        // The item order matters, because avatarMenuListener treats position 0 as the gallery and
        // position 1 as the camera.
        avatarAdapter.addAll(getResources().getStringArray(R.array.smg_profile_update_avatar_items));
        avatarListView.setAdapter(avatarAdapter);

        // Reads getCurrentUser().gender to preselect a row, so it must run after the login check
        // and after the inflater is set.
        initGenderPopup();

        // Created with the calendar's date; the injector sets the year range each time the picker
        // opens.
        birthdayPicker = DatePickerDialog.newInstance(dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);

        // Reattaches dateSetListener to a dialog the fragment manager restored under the tag, so a
        // date picked there reaches this instance.
        if (savedInstanceState != null) {
            DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag(BIRTHDAY_DATE_PICKER);
            if (dpd != null) {
                dpd.setOnDateSetListener(dateSetListener);
            }
        }

        loadAvatar();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Computed before updateProfileViews because that method branches on it.
        phoneBound = LoginHelper.getInstance().isAuthEmail() && LoginHelper.getInstance().isPhoneNumberValid();
        updateProfileViews();

        // The flag is consumed here, so the avatar reloads at most once per return from bindPhone.
        if (needsRefresh) {
            loadAvatar();
            needsRefresh = false;
        }
    }

    @Override
    protected final void onLeftButtonClick() {
        slidingMenu.toggle();
    }

    /**
     * Returns on any result other than OK, so a cancelled pick, capture or crop leaves the avatar
     * unchanged and skips super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQ_CODE_GET_FROM_GALLERY:
                // Copies the picked content into the temp file so the crop always works on a local
                // path, and try-with-resources closes both streams. Any exception, including one
                // from null intent data, shows the failure toast and starts no crop.
                try (InputStream inputStream = getContentResolver().openInputStream(intent.getData());
                     FileOutputStream fileOutputStream = new FileOutputStream(getTempImageFile())) {
                    FileUtils.copyStream(inputStream, fileOutputStream);
                    startCrop();
                } catch (Exception e) {
                    Logger.warn(LOGTAG, "Error while creating temp file: " + e.toString());
                    Toast.makeText(context, R.string.smg_toast_update_failure, Toast.LENGTH_SHORT).show();
                }

                break;

            case REQ_CODE_CAPTURE_IMAGE:
                // The camera was asked to write to the temp file or to the internal provider URI,
                // so the crop starts on the temp path without a copy.
                startCrop();
                break;

            case REQ_CODE_CROP_IMAGE:
                String path = intent.getStringExtra("image-path");
                // A missing path means the crop returned no image, and no upload happens. The
                // uploaded file is the temp image file, the file the crop was started on.
                if (path == null) {
                    return;
                }

                Logger.info(LOGTAG, "uploadAvatar, " + getTempImageFile().getPath());
                showUpdatingProgress(true);
                String userId = getCurrentUser().id;
                // The upload sends the user id both as a number, parsed with Long.valueOf, and as
                // a string, along with target type "User" and the JPEG MIME type.
                Pin.create(Long.valueOf(userId), "User", userId, getTempImageFile().getPath(), "image/jpeg", new Callback() {
                                    @Override
                                    public void success(Object result, Response response) {
                                        Pin pin = (Pin) result;
                                        if (isDestroyed()) {
                                            return;
                                        }

                                        showUpdatingProgress(false);
                                        Logger.info(LOGTAG, "uploadAvatar success, url: " + pin.image_thumb);
                                        // Only the in-memory user gets the new thumbnail URL, and
                                        // loadAvatar then draws it from there.
                                        UserProfileActivity.this.getCurrentUser().avatar_url = pin.image_thumb;
                                        loadAvatar();
                                        Toast.makeText(UserProfileActivity.this.context, R.string.smg_toast_update_success,
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        if (isDestroyed()) {
                                            return;
                                        }

                                        showUpdatingProgress(false);
                                        Logger.info(LOGTAG, "uploadAvatar failure: " + error.toString());
                                        Toast.makeText(UserProfileActivity.this.context, R.string.smg_toast_update_failure,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });

                break;

            default:
                break;
        }
        // Reached for the gallery and camera codes, a crop that returned a path, and unknown
        // codes; a crop returning no path skips it.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Refreshes every profile field from getCurrentUser(). Runs on each resume and after each successful
     * update.
     */
    private void updateProfileViews() {
        mId.setText(String.valueOf(getCurrentUser().id));
        mBonusPoint.setText(getString(R.string.smg_profile_bonus_point_placeholder, getCurrentUser().bonus));
        mGender.setText(TextUtils.formatGender(this, getCurrentUser().gender));
        mBirthday.setText(getCurrentUser().birthday);
        mNickname.setText(getCurrentUser().name != null ? getCurrentUser().name : "");

        // When phoneBound is set, the edit arrows and the password row are hidden. The auth-login
        // row then appears only when LoginHelper supplies both an icon and a title.
        if (phoneBound) {
            mPhone.setText(R.string.smg_profile_phone_not_bind);

            mAvatarEnter.setVisibility(View.INVISIBLE);
            mGenderEnter.setVisibility(View.INVISIBLE);
            mNicknameEnter.setVisibility(View.INVISIBLE);

            mPasswordLayout.setVisibility(View.GONE);

            int loginIcon = LoginHelper.getAuthLoginDrawableRes();
            int loginTitle = LoginHelper.getAuthLoginStringRes();
            // A zero or negative resource id counts as absent, and either one being absent hides
            // the whole row.
            if (loginIcon <= 0 || loginTitle <= 0) {
                mAuthLoginLayout.setVisibility(View.GONE);
            } else {
                mAuthLoginLayout.setVisibility(View.VISIBLE);
                mAuthLoginIcon.setImageResource(loginIcon);
                mAuthLoginText.setText(getString(R.string.smg_profile_auth_login_text, getString(loginTitle)));
            }
        } else {
            // Otherwise the phone number is shown through TextUtils.maskPhone, every edit arrow
            // and the password row are visible, and the auth-login row is hidden.
            mPhone.setText(TextUtils.maskPhone(this, getCurrentUser().phone_number));

            mAvatarEnter.setVisibility(View.VISIBLE);
            mGenderEnter.setVisibility(View.VISIBLE);
            mNicknameEnter.setVisibility(View.VISIBLE);

            mPasswordLayout.setVisibility(View.VISIBLE);

            mAuthLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads avatar_url through Picasso with the default image as placeholder, and a null URL sets
     * the default image directly. Runs on create, after an upload and on a resume flagged by
     * needsRefresh.
     */
    final void loadAvatar() {
        if (getCurrentUser().avatar_url != null) {
            Picasso.with(getApplicationContext())
                    .load(getCurrentUser().avatar_url)
                    .placeholder(R.drawable.smg_avatar_default)
                    .into(mAvatar);
        } else {
            mAvatar.setImageResource(R.drawable.smg_avatar_default);
        }
    }

    /**
     * Builds the gender popup the same way as the avatar one, but its list is single-choice. It
     * preselects the row whose label equals the user's formatted gender; if no label matches,
     * selectedPosition is left as the adapter had it.
     */
    private void initGenderPopup() {
        View popupView = inflater.inflate(R.layout.smg_popupwindow_generic_list, null);
        genderPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        genderPopup.setAnimationStyle(R.style.smg_popup_window_anim_fade);
        genderPopup.setBackgroundDrawable(getResources().getDrawable(R.color.gray));
        genderPopup.setFocusable(true);
        genderPopup.setOutsideTouchable(true);
        genderPopup.update();
        genderPopup.setWidth(SystemUtils.getDisplayMetrics(this).widthPixels * 7 / 10);
        genderPopup.setOnDismissListener(dismissListener);
        popupView.setOnKeyListener(keyListener);

        genderListView = (ListView) popupView.findViewById(R.id.list);
        genderListView.setOnItemClickListener(genderItemListener);
        genderListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        genderAdapter = new HighlightSelectedAdapter(this, R.layout.smg_list_item_select_gender, R.id.text, R.id.icon);
        genderAdapter.selectedIconResId = R.drawable.smg_gender_selected;
        genderAdapter.iconResId = R.drawable.smg_gender_unselected;
        genderAdapter.selectMode = HighlightSelectedAdapter.SelectMode.SINGLE;

        String gender = TextUtils.formatGender(this, getCurrentUser().gender);
        String[] genderItems = getResources().getStringArray(R.array.smg_profile_gender_items);
        for (int i = 0; i < genderItems.length; ++i) {
            genderAdapter.add(new IconTextItem(genderItems[i], R.drawable.smg_gender_unselected));
            if (genderItems[i].equals(gender)) {
                genderAdapter.selectedPosition = i;
            }
        }
        genderListView.setAdapter(genderAdapter);
    }

    /**
     * Dims by setting the foreground's alpha, on the 0 to 255 scale: 100 while a popup shows, 0
     * otherwise.
     */
    private void setDimBackground(boolean dim) {
        Drawable dimDrawable = mRootLayout.getForeground();
        dimDrawable.setAlpha(dim ? 100 : 0);
    }

    /**
     * Consumes only Back: it closes whichever popup is open and returns true. Other keys return
     * false and are passed on.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }

            if (avatarPopup.isShowing()) {
                avatarPopup.dismiss();
            }

            if (genderPopup.isShowing()) {
                genderPopup.dismiss();
            }

            return true;
        }
    };

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setDimBackground(false);
        }
    };

    private AdapterView.OnItemClickListener avatarMenuListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Position 0 picks from the gallery and position 1 opens the camera. After any
            // position the popup closes, which undims through dismissListener.
            switch (position) {
                case 0:
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQ_CODE_GET_FROM_GALLERY);
                    break;

                case 1:
                    Intent takenImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        Uri imageCaptureUri;
                        String state = Environment.getExternalStorageState();
                        // Camera output goes to the temp file when external storage is mounted,
                        // otherwise to the internal content provider's URI. getTempImageFile makes
                        // the same storage check when it first creates the file.
                        if (Environment.MEDIA_MOUNTED.equals(state)) {
                            imageCaptureUri = Uri.fromFile(getTempImageFile());
                        } else {
                            imageCaptureUri = InternalStorageContentProvider.BASE_URI;
                        }

                        takenImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
                        takenImageIntent.putExtra("return-data", true);
                        startActivityForResult(takenImageIntent, REQ_CODE_CAPTURE_IMAGE);
                    } catch (Exception e) {
                        Logger.error(LOGTAG, "cannot take picture: " + e.toString());
                    }
                    break;

                default:
                    break;
            }

            avatarPopup.dismiss();
        }
    };

    private AdapterView.OnItemClickListener genderItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            String gender = genderAdapter.getItem(position).title;
            Logger.info(LOGTAG, "selectGender, " + gender);

            // Maps the localized label back to a server value. Any other label closes the popup
            // without sending an update.
            updateParams.clear();
            if (gender.equals(getString(R.string.smg_gender_female))) {
                updateParams.put("gender", GENDER_ITEM_FEMALE);
            } else if (gender.equals(getString(R.string.smg_gender_male))) {
                updateParams.put("gender", GENDER_ITEM_MALE);
            } else {
                Logger.error(LOGTAG, "selectGender, invalid");
                genderPopup.dismiss();
                return;
            }

            updateUser();
            // The checkmark moves to the tapped row as soon as the request is sent, before the
            // server replies.
            genderAdapter.selectedPosition = position;
            genderAdapter.notifyDataSetChanged();
            genderPopup.dismiss();
        }
    };

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // receives the picked year, zero-based month and day of month
        @Override
        public final void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
            Logger.info(LOGTAG, "onDateSet, %d %d %d", year, month, day);

            // Builds the date without zero padding. For example, year 1990, month 4 (May) and day
            // 7 give "1990-5-7".
            StringBuilder sb = new StringBuilder();
            sb.append(year);
            sb.append("-");
            sb.append(month + 1);
            sb.append("-");
            sb.append(day);
            Logger.info(LOGTAG, "selectBirthday, " + sb);

            boolean isPastDate = DateTimeUtils.isPastDate(sb.toString());
            // A date that DateTimeUtils does not accept as past shows the invalid-birthday toast,
            // and nothing is sent.
            if (!isPastDate) {
                Toast.makeText(UserProfileActivity.this.context, R.string.smg_toast_birthday_invalid, Toast.LENGTH_SHORT).show();
                return;
            }

            updateParams.clear();
            updateParams.put("birthday", sb.toString());
            updateUser();
        }
    };

    /**
     * Opens PinActivity on the user's medium profile pin image, passed as a one-item list at
     * position 0 with target type 2. profile_pin_url must be non-null here.
     */
    public final void showAvatarPin() {
        Intent intent = new Intent();
        intent.putExtra("extra_pin_target_type", 2);
        intent.putExtra("extra_pin_target_id", getCurrentUserId());

        ArrayList<String> pinImageUrls = new ArrayList<>();
        pinImageUrls.add(getCurrentUser().profile_pin_url.image_medium);
        intent.putStringArrayListExtra("extra_pin_urls", pinImageUrls);
        intent.putExtra("extra_pin_position", 0);
        SystemUtils.startActivityClearTop(context, PinActivity.class, intent);
    }

    /**
     * Refused with a toast when phoneBound is set. Otherwise the popup is centred on v's window
     * and the background dims.
     */
    public final void showAvatarMenu(View v) {
        if (phoneBound) {
            Toast.makeText(context, R.string.smg_toast_auth_login_not_bind_phone, Toast.LENGTH_SHORT).show();
        } else {
            avatarPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
            setDimBackground(true);
        }
    }

    public final void showBonusPoints() {
        SystemUtils.startActivityOfClass(context, UserBonusPointActivity.class);
    }

    public final void showGenderMenu(View v) {
        if (phoneBound) {
            Toast.makeText(context, R.string.smg_toast_auth_login_not_bind_phone, Toast.LENGTH_SHORT).show();
        } else {
            genderPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
            setDimBackground(true);
        }
    }

    public final void editNickname() {
        if (phoneBound) {
            Toast.makeText(context, R.string.smg_toast_auth_login_not_bind_phone, Toast.LENGTH_SHORT).show();
        } else {
            SystemUtils.startActivityOfClass(context, UserNicknameActivity.class);
        }
    }

    /**
     * Both branches open UserBindPhoneActivity. With phoneBound set, it is started with
     * extra_set_password_required and sets needsRefresh so the avatar reloads on return.
     */
    public final void bindPhone() {
        if (!phoneBound) {
            SystemUtils.startActivityOfClass(context, UserBindPhoneActivity.class);
        } else {
            Intent intent = new Intent();
            intent.putExtra("extra_set_password_required", true);
            SystemUtils.startActivityClearTop(context, UserBindPhoneActivity.class, intent);
            needsRefresh = true;
        }
    }

    public final void resetPassword() {
        SystemUtils.startActivityOfClass(context, UserResetPasswordActivity.class);
    }

    /**
     * Starts the crop on the temp image path with scaling and a 1:1 aspect ratio; the result comes
     * back under REQ_CODE_CROP_IMAGE.
     */
    private void startCrop() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", getTempImageFile().getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        startActivityForResult(intent, REQ_CODE_CROP_IMAGE);
    }

    /**
     * The storage choice is made on the first call and kept, so later calls return the same file
     * even if the storage state changes.
     */
    private File getTempImageFile() {
        if (tempImageFile == null) {
            String extState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(extState)) {
                tempImageFile = new File(Environment.getExternalStorageDirectory(), TEMP_IMAGE_NAME);
            } else {
                tempImageFile = new File(getFilesDir(), TEMP_IMAGE_NAME);
            }
        }

        return tempImageFile;
    }

    /**
     * Sends updateParams as they stand and shows the progress dialog; both callers clear the map
     * and put one key first.
     */
    private void updateUser() {
        showUpdatingProgress(true);
        User.update(updateParams, new Callback<Object>() {
            @Override
            public void success(Object data, Response response) {
                if (isDestroyed()) {
                    return;
                }

                showUpdatingProgress(false);
                Logger.info(LOGTAG, "updateUser success");

                // Only one key is applied, with gender checked first. The raw server value, such
                // as "Female", is stored, and updateProfileViews formats it for display.
                if (UserProfileActivity.this.updateParams.get("gender") != null) {
                    getCurrentUser().gender = (String) updateParams.get("gender");
                    Logger.info(LOGTAG, "updateUser, gender updated: " + getCurrentUser().gender);
                } else if (UserProfileActivity.this.updateParams.get("birthday") != null) {
                    getCurrentUser().birthday = (String) updateParams.get("birthday");
                    Logger.info(LOGTAG, "updateUser, birthday updated: " + getCurrentUser().birthday);
                }

                updateParams.clear();
                updateProfileViews();

                // Success ends any run of retries, so the next failure starts counting from 0.
                retryCount = 0;
                Toast.makeText(UserProfileActivity.this.context, R.string.smg_toast_update_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error) {
                if (isDestroyed()) {
                    return;
                }

                // An EOFException is detected from the error text and resent with the same params;
                // each resend replaces the progress dialog with its own. retryCount runs from 0
                // through 9 before the check fails, so there are at most 10 resends; then the
                // failure is shown.
                if (error.toString().contains("java.io.EOFException") && retryCount++ < RETRY_LIMIT) {
                    Logger.info(LOGTAG, "updateUser, retrying %d", retryCount);
                    showUpdatingProgress(false);
                    updateUser();
                } else {
                    retryCount = 0;
                    showUpdatingProgress(false);
                    Logger.info(LOGTAG, "updateUser failure: " + error.toString());
                    Toast.makeText(UserProfileActivity.this.context, R.string.smg_toast_update_failure,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows or dismisses the base activity's progress dialog with the updating text.
     */
    private void showUpdatingProgress(boolean show) {
        if (show) {
            showProgressDialog(R.string.smg_progress_updating);
        } else {
            dismissProgressDialog();
        }
    }
}
