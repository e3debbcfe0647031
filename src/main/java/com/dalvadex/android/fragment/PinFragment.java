/*
 * Shows one image, loaded with Picasso behind a placeholder from either a URL or a drawable
 * resource, and reports taps to an optional PinListener along with the fragment's position. The
 * factory methods write the source type (0 for a URL, 1 for a resource), the source and the
 * position into the arguments, and onCreate reads them back. onCreateView builds the ImageView
 * with the chosen scale type, and onActivityCreated starts the load.
 */
package com.dalvadex.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalvadex.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PinFragment extends SherlockFragment {
	private String url;
	public int resId;
	/**
	 * 0 selects the URL source and 1 selects the resource source, both in onCreate and in
	 * onActivityCreated.
	 */
	public int sourceType;
	private ImageView mImageView;
	/**
	 * Stays -1 until it is read from the arguments, and is what gets passed to onPinClicked.
	 */
	private int position = -1;
	public int placeholderIndex = -1;
	public int imageWidth = -1;
	public int imageHeight = -1;
	public int errorIndex = -1;

	/**
	 * Only read in onCreateView, so a change made after the view exists does not affect the shown
	 * image.
	 */
	public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

	/**
	 * Set by the caller; while it is null, taps do nothing.
	 */
	public PinListener listener;

	public static PinFragment newUrlInstance(String url, int position) {
		PinFragment fragment = new PinFragment();
		Bundle extras = new Bundle();
		extras.putInt("source_type", 0);
		extras.putString("pin_url", url);
		extras.putInt("position", position);
        fragment.setArguments(extras);
		return fragment;
	}

	public static PinFragment newResourceInstance(int resId, int position) {
		PinFragment fragment = new PinFragment();
		Bundle extras = new Bundle();
		extras.putInt("source_type", 1);
		extras.putInt("res_id", resId);
		extras.putInt("position", position);
        fragment.setArguments(extras);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			sourceType = getArguments().getInt("source_type");
            if (sourceType == 0) {
                url = getArguments().getString("pin_url");
            } else if (sourceType == 1) {
                resId = getArguments().getInt("res_id");
            }
            // The position is read for both source types.
            position = getArguments().getInt("position");
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.smg_fragment_pin,container, false);
		mImageView = (ImageView) view.findViewById(R.id.image);
		mImageView.setScaleType(scaleType);
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onPinClicked(position);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Context appContext = getActivity().getApplicationContext();
		RequestCreator creator = null;
		if (sourceType == 0) {
			creator = Picasso.with(appContext)
					.load(url);
		} else if (sourceType == 1) {
			creator = Picasso.with(appContext).load(resId);
		}
		// The placeholder drawable shows until the image finishes loading.
		creator.placeholder(R.drawable.smg_placeholder_img).into(mImageView);
	}

	/**
	 * onCreate overwrites both fields from the arguments, and the load starts in
	 * onActivityCreated. So this only takes effect when it is called after onCreate and before
	 * onActivityCreated.
	 */
	public final void setUrl(String url) {
		this.url = url;
		this.sourceType = 0;
	}

	public interface PinListener {
		public void onPinClicked(int position);
	}
}
