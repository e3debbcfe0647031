package com.evlabex.smg.resolver;

import com.evlabex.smg.collection.SpotCollection;
import com.evlabex.smg.core.RestResolver;
import com.evlabex.smg.helper.UserToken;
import com.evlabex.smg.model.Spot;
import com.evlabex.smg.rest.ISpotRest;

import java.util.List;
import java.util.Map;

import retrofit.Callback;

/**
 * Spots are read only through spots and spot_pin; the generic update, find and where operations
 * all throw UnsupportedOperationException.
 */
public class SpotResolver extends RestResolver<Spot, SpotCollection, ISpotRest> {
	public static final String TAG = "SpotResolver";

	protected static SpotResolver instance = null;

	public static SpotResolver getInstance() {
		if (null == instance) {
			instance = new SpotResolver();
		}
		return instance;
	}

	private SpotResolver() {
		super(Spot.class);
	}

	@Override
	public Map<String, Long> update(Spot t, Map<String, Object> params, Callback<Map<String, Long>> response) {
		throw new UnsupportedOperationException();
	}

	/**
	 * An overload, not an override: it throws whatever callback is passed, so look spots up by id
	 * through spots.
	 */
	public Spot find(long id, Callback<Spot> response) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SpotCollection where(Map<String, Object> params, Callback<SpotCollection> response) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Find spots by ids or keywords
	 *
	 * @param ids               list of spot ids
	 * @param keywords          list of spot keywords
	 * @param keywords_winnable list of winnable spot keywords
	 */
	public SpotCollection spots(List<Integer> ids, List<String> keywords, List<String> keywords_winnable, Map<Object, Object> monkey) {
		// monkey is handed to the adapter unchanged, with the stored user token added.
		return this.getRestAdapter().spots(ids, keywords, keywords_winnable, monkey, UserToken.getUserToken());
	}

	/**
	 * Find spots by ids or keywords
	 *
	 * @param ids               list of spot ids
	 * @param keywords          list of spot keywords
	 * @param keywords_winnable list of winnable spot keywords
	 */
	public void spots(List<Integer> ids, List<String> keywords, List<String> keywords_winnable, Map<Object, Object> monkey, Callback<SpotCollection> response) {
		this.getRestAdapter().spots(ids, keywords, keywords_winnable, monkey, UserToken.getUserToken(), response);
	}

	/**
	 * Draw a spot with the PIN code
	 *
	 * @param id  id of the spot to draw
	 * @param pin spot pin
	 */
	public Spot spot_pin(long id, String pin) {
		// Blocks until the server answers; the callback form below returns at once and delivers
		// the spot later.
		return this.getRestAdapter().spot_pin(id, pin, UserToken.getUserToken());
	}

	/**
	 * Draw a spot with the PIN code
	 *
	 * @param id  id of the spot to draw
	 * @param pin spot pin
	 */
	public void spot_pin(long id, String pin, Callback<Spot> response) {
		this.getRestAdapter().spot_pin(id, pin, UserToken.getUserToken(), response);
	}


}
