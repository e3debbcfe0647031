/*
 * Shows the about screen: its title, the app name with the version name filled into a string
 * resource, and a privacy-policy entry that opens the generic web activity at a fixed address.
 */
package com.dalvadex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvadex.android.R;
import com.dalvadex.android.util.SystemUtils;

/**
 *	关于页面
 */
public class SettingsAboutActivity extends GenericTitlebarBaseActivity {
    TextView versionText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smg_activity_settings_about);
        // inject must come after setContentView, because the bound views are looked up in that
        // layout.
        ButterKnife.inject(this);

		showTitle(R.string.smg_settings_about);
        versionText.setText(getString(R.string.smg_app_name_version,
                SystemUtils.getVersionName(this)));

	}

	/**
	 * Passes the page title as a string resource id and the policy address as extras to
	 * GenericWebActivity.
	 */
	public final void openPrivacyPolicy() {
		Intent intent = new Intent();
		intent.putExtra("extra_center_title_res", R.string.smg_settings_privacy_policy_title);
		intent.putExtra("extra_url", "http://p.mallguide.example/privacypolicy");
		SystemUtils.startActivityClearTop(context, GenericWebActivity.class, intent);
	}
	
}
