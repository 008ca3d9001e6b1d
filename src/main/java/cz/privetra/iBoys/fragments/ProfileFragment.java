/*
 * Shows one member profile on a scrolling screen. loadProfile takes the item left in ItemCache,
 * fills the request parameters and starts three requests through DetailRequest. onDataLoaded waits
 * for all three payloads and hands them to buildProfile. That method inflates the photo block, the
 * action buttons, age/height/weight, text sections, grouped basics and tag sections into the
 * ScrollScreen container, in that order. The favourite and like buttons share one actionData
 * object and the actionParams list with ProfileActionClickListener; onActionResponse flips the
 * label, state and tag of the tapped button once the server confirms. setInflater has to be called
 * before data arrives, because every section is inflated through vi.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.valnelor.http.ActionResponse;
import cz.privetra.iBoys.R;
import cz.privetra.iBoys.adapters.ItemFragmentAdapter;
import cz.privetra.iBoys.api.DetailRequest;
import cz.privetra.iBoys.binders.ScrollScreen;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.FilterCondition;
import cz.privetra.iBoys.location.FilterOperator;
import cz.privetra.iBoys.location.Fonts;
import cz.privetra.iBoys.location.ItemCache;
import cz.privetra.iBoys.location.JsonUtils;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.model.Item;
import cz.privetra.iBoys.ui.PageIndicator;
import cz.valnelor.util.JsonHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseTab {

	/**
	 * Supplied through setInflater; buildProfile and addSection inflate every section with it.
	 */
	private LayoutInflater vi;
	/**
	 * The action view clicked last. ProfileActionClickListener sets it, and onActionResponse updates
	 * that same view.
	 */
	View vActionEl;
	/**
	 * The label inside vActionEl that onActionResponse rewrites. It is found again for each
	 * confirmed response.
	 */
	private TextView vActionTxt;
	/**
	 * The string resource that onActionResponse puts into vActionTxt after a confirmed toggle.
	 */
	private int vActionResStr;
	/**
	 * The sid and dataset="allnew" parameters for the profile detail request, added in
	 * loadProfile.
	 */
	private final ArrayList<NameValuePair> datasetParams = new ArrayList<NameValuePair>();
	/**
	 * Holds exactly two entries after loadProfile, action at index 0 and id at index 1.
	 * ProfileActionClickListener replaces them in place for every tap.
	 */
	final ArrayList<NameValuePair> actionParams = new ArrayList<NameValuePair>();
	/**
	 * One object shared by both toggle buttons. bindActions and onActionResponse keep rewriting
	 * its "action" key, and each view receives a string snapshot through setTag, so later changes
	 * here don't alter tags already set.
	 */
	private final JSONObject actionData = JsonUtils.parseObject(null);
	/**
	 * The item taken from ItemCache in loadProfile. Its url is both the profile id and the base of
	 * the detail and photo requests.
	 */
	Item profile;
	private View profileView;
	/**
	 * Matches entries whose "id" equals profile.url. bindActions uses it to find this profile in
	 * the favourites list.
	 */
	private FilterCondition idFilter = null;

//==============================================================================
	public ProfileFragment(Activity pActivity, FragmentManager pFm) {
		// No tab name is passed. The detail requester reports back to this fragment, and the
		// content goes into a ScrollScreen.
		super(pActivity, pFm, null);
		dataProvider = new DetailRequest(this, pActivity);
		dataSource = new ScrollScreen(pActivity);
	}

    /**
     * Fills one status row: the icon glyph, plus an arrow chosen from a two-letter y/n flag pair.
     * "yy" gives arrows[0] (swap), "?y" gives arrows[1] (left) and "y?" gives arrows[2] (right);
     * for example "yn" shows the right arrow. The row is made visible only after that.
     */
    private void setStatus(int op, LinearLayout profileView, int idSuffix, String iconCode, String status, String[] arrows) {
        // Rows whose flags are both 'n' or 'u' (for example the "nn" default from bindStatuses)
        // return here and keep the visibility the layout gives them.
        if (status==null || status.matches("[nu]{2}")) { return; }
        View view = profileView.findViewById(idSuffix);
        if (null==view) { return; }
        TextView icon = (TextView)view.findViewById(R.id.status_icon);
        TextView arrow = (TextView)view.findViewById(R.id.status_arrow);
        if (icon!=null) {
            icon.setText(iconCode);
            icon.setTypeface(Fonts.getIconTypeface(activity));
        }
        // the second status only takes its first flag into account
        if (op==1) { status = status.charAt(0)+"y"; }
        if (arrow!=null) {
            // A string that fits none of the three patterns is shown as it stands.
            if (status.matches("yy")) { status = arrows[0]; }
            if (status.matches("[^y]y")) { status = arrows[1]; }
            if (status.matches("y[^y]")) { status = arrows[2]; }
            arrow.setText(status);
            arrow.setTypeface(Fonts.getIconTypeface(activity));
        }
        // Reached only with a non-null, non-"nn"-type status, so hidden rows appear only when they
        // have something to show.
        view.setVisibility(View.VISIBLE);
    }

    //==============================================================================
	private void setHeader(View pMainView, String pText) {
		TextView header  = (TextView)pMainView.findViewById(R.id.profile_details_header);
		if (null!=header) { header.setText(pText); }
	}

//==============================================================================
	private void bindStatuses(View pMainView, JSONObject pData) {
        // Without the status container in this layout nothing is bound.
        LinearLayout profileView = (LinearLayout) pMainView.findViewById(R.id.profile_statuses);
        if (null==profileView) { return; }
        // The three arrays below are parallel: index 0 is messaged, 1 visited and 2 rated, for
        // status, row id, icon and position.
        String[] status = new String[3];
        status[0] = JsonHelper.getString(pData, "icons_messaged");
            // A missing flag pair defaults to "nn", which setStatus skips.
            status[0] = (status[0]==null)? "nn" : status[0];
        status[1] = JsonHelper.getString(pData, "icons_visited");
            status[1] = (status[1]==null)? "nn" : status[1];
        status[2] = JsonHelper.getString(pData, "icons_rated");
            status[2] = (status[2]==null)? "nn" : status[2];
        int[] idLayouts = new int[]{
                R.id.profile_status_messaged,
                R.id.profile_status_visited,
                R.id.profile_status_rated };
        String[] iconCode = new String[]{
            activity.getString(R.string.ion_email),
            activity.getString(R.string.ion_eye),
            activity.getString(R.string.ion_thumbsup) };
        String[] arrows = new String[]{
            activity.getString(R.string.ion_arrow_swap),
            activity.getString(R.string.ion_arrow_left_a),
            activity.getString(R.string.ion_arrow_right_a) };
        for (int i=0; i<status.length; i++) {
            setStatus(i, profileView, idLayouts[i], iconCode[i], status[i], arrows);            
        }
    }

//==============================================================================
    private void bindPhotos(View pMainView, JSONObject pPhotos, JSONObject pData) {

        // The photo list comes from the "Data" array of the photos response; if it is missing, an
        // empty array is used.
        JSONArray result = JsonHelper.getArray(pPhotos, "Data");
            if (null==result) { result = new JSONArray(); }
        int count = result.length();
        // An empty list gets one empty object, so the pager always has one page, for example to
        // show a placeholder.
        if (count<1) { count++; result.put(new JSONObject()); }

        View photoCount = null;
        // The photo counter is shown only for two or more photos. With one photo photoCount stays
        // null when it is given to PageIndicator.
        if (count>1) {
            photoCount = pMainView.findViewById(R.id.profile_photo_count);
            photoCount.setVisibility(View.VISIBLE);
        }

        ItemFragmentAdapter imageAdapter = new ItemFragmentAdapter(fragmentManager);
        imageAdapter.setData(result);
        imageAdapter.setCount(count);

        PageIndicator page = new PageIndicator(photoCount, R.id.profile_photo_position,
        	R.id.profile_photo_icon);
        	page.setPageCount(count);

        ViewPager photos = (ViewPager)pMainView.findViewById(R.id.profile_photos);
            photos.setAlwaysDrawnWithCacheEnabled(true);
            // Keeps up to three pages on each side of the current one loaded, so swiping through
            // nearby photos doesn't rebuild them.
            photos.setOffscreenPageLimit(3);
            // The indicator follows page changes to update the position shown in the counter.
            photos.setOnPageChangeListener(page);
            photos.setAdapter(imageAdapter);

        TextView district = (TextView)pMainView.findViewById(R.id.profile_district);
            // The district text comes from the profile data ("okres"), not from the photos
            // payload.
            district.setText(JsonHelper.getString(pData, "okres"));
    }

//==============================================================================
	private void addSection(LinearLayout pContainer, JSONObject pData, String pHeader,
		String pItemKey) {
        // A missing or empty array adds nothing, so no header is left without a body.
        JSONArray result = JsonHelper.getArray(pData, pItemKey);
        if (null==result || result.length()<1) { return; }
        // The header and body are inflated and added separately. A null inflation only drops that
        // one part.
        View content = vi.inflate(R.layout.profile_header, null);
    	if (null!=content) {
	        setHeader(content, pHeader);
	        pContainer.addView(content);
	    }
	    content = vi.inflate(R.layout.profile_simple, null);
    	if (null!=content) {
	        // The array items are joined by JsonUtils.join into one text block.
	        setDetailsText(content, JsonUtils.join(result));
	        pContainer.addView(content);
	    }
    }

//==============================================================================
    private void setDetailsText(View pMainView, String pText) {
        TextView simple = (TextView)pMainView.findViewById(R.id.profile_details_text);
        if (null!=simple) { simple.setText(pText); }
    }

//==============================================================================
	private void bindAgeHeightWeight(View pMainView, JSONObject pData) {
	    TextView age = (TextView)pMainView.findViewById(R.id.profile_details_age);
	    TextView height = (TextView)pMainView.findViewById(R.id.profile_details_height);
	    TextView weight = (TextView)pMainView.findViewById(R.id.profile_details_weight);
	    if (age!=null) {
	    	String data = JsonHelper.getString(pData, "vek");
	        // A missing value or the value "99" is shown as "-". The same rule applies to height
	        // and weight below.
	        age.setText((data==null || data.equals("99"))? "-" : data);
	    }
	    if (height!=null) {
	    	String data = JsonHelper.getString(pData, "vyska");
	        height.setText((data==null || data.equals("99"))? "-" : data);
	    }
	    if (weight!=null) {
	    	String data = JsonHelper.getString(pData, "vaha");
	        weight.setText((data==null || data.equals("99"))? "-" : data);
	    }
	}

//==============================================================================
    private void bindActions(View pView, JSONObject pProfile, JSONObject pActions) {
        // The favourites list comes from the "Data" array of the actions response.
        JSONArray result = JsonHelper.getArray(pActions, "Data");
		// The profile counts as a favourite only when exactly one entry has an id equal to
		// profile.url; no match or duplicate matches count as not favourite.
		boolean fav = (JsonUtils.filter(result, idFilter)).length()==1;

		View favView = pView.findViewById(R.id.profile_details_favourite_view);
		TextView icon = (TextView)favView.findViewById(R.id.profile_details_favourite_icon);
		TextView txt = (TextView)favView.findViewById(R.id.profile_details_favourite_text);

		View thumbsUpView = pView.findViewById(R.id.profile_details_thumbsup_view);
		TextView thumbsUpIcon = (TextView)thumbsUpView.findViewById(R.id.profile_details_thumbsup_icon);
		TextView thumbsUpTxt = (TextView)thumbsUpView.findViewById(R.id.profile_details_thumbsup_text);

		View vChEl = pView.findViewById(R.id.profile_details_message_view);
		TextView vChElIco = (TextView)vChEl.findViewById(R.id.profile_details_message_icon);

// Favourite Element
		try { actionData.put("profileId", profile.url); } catch (JSONException e) {}
		icon.setTypeface(Fonts.getIconTypeface(activity));
        // The button carries the opposite action of its current state: an existing favourite
        // offers "favourite_del", otherwise "favourite".
        if (fav) {
            try { actionData.put("action", "favourite_del"); } catch (JSONException e) {}
        } else {
            try { actionData.put("action", "favourite"); } catch (JSONException e) {}
        }
        txt.setText(activity.getString(fav? R.string.photo_remove_fav : R.string.photo_add_fav));
        favView.setActivated(fav);
        // The tag is taken as a string now, before the thumbs-up block overwrites "action" in the
        // same actionData.
        favView.setTag(actionData.toString());
		favView.setOnClickListener(new ProfileActionClickListener(this));

// Thumbs Up Element
        boolean thumbsUp = ((""+JsonHelper.getString(pProfile, "icons_rated")).matches(".y"));
        thumbsUpIcon.setTypeface(Fonts.getIconTypeface(activity));
        if (thumbsUp) {
            try { actionData.put("action", "ratio_del"); } catch (JSONException e) {}
        } else {
            try { actionData.put("action", "ratio"); } catch (JSONException e) {}
        }
        thumbsUpTxt.setText(activity.getString(thumbsUp? R.string.photo_remove_like : R.string.photo_add_like));
        thumbsUpView.setActivated(thumbsUp);
        // This snapshot holds "ratio" or "ratio_del" together with the profileId set above.
        thumbsUpView.setTag(actionData.toString());
		thumbsUpView.setOnClickListener(new ProfileActionClickListener(this));

// Message Element
        vChElIco.setTypeface(Fonts.getIconTypeface(activity));
		// The message button opens a conversation thread for this profile; it sends no action
		// request.
		vChEl.setOnClickListener(new ThreadOpenListener(this));
    }

//==============================================================================
	private void bindGrouped(View pMainView, String pText) {
        // Renders a JSON array of [key, value] pairs as lines, with each "key: " in bold.
        TextView grouped = (TextView)pMainView.findViewById(R.id.profile_details_grouped);
        if (null==grouped) { return; }
        // Cleared first, so a parse failure or an empty array leaves an empty field rather than
        // old text.
        grouped.setText("");
        JSONArray result = JsonUtils.parseArray(pText);
        SpannableStringBuilder sup = new SpannableStringBuilder();
        int count = result.length();
        for (int i=0; i<count; i++) {
            // Entries that are not arrays are skipped; a missing key or value becomes an empty
            // string.
            JSONArray item = JsonHelper.getArrayAt(result, i);
            if (null==item) { continue; }
            String key = JsonHelper.getStringAt(item, 0);
                key = (null==key)? "" : key;
            key = key +": ";
            String value = JsonHelper.getStringAt(item, 1);
                value = (null==value)? "" : value;
            // Example: [["a","b"],["c","d"]] gives "a: b\nc: d". There is no newline after the
            // last index.
            value = key + value + ((i==count-1)? "" : "\n");
            int start = sup.length();
            // The bold span covers only the key and its ": ". For "a: b" starting at 0 it spans 0
            // to 3.
            int end = start + key.length();
            sup.append(value);
            sup.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        grouped.setText(sup);
    }

//==============================================================================
    public void loadProfile() {
    	// The root is kept so that the action bar can be updated again in buildProfile.
    	profileView = dataSource.getRootView();
        profile = ItemCache.get("PROFILE_DATA");
        // The cached item is removed straight after reading, so it is used only once; a second
        // call finds null and shows the error.
        ItemCache.remove("PROFILE_DATA");
        if (null==profile) {
        	// With no profile no request is made, and the error dialog's button finishes the
        	// activity.
        	showError();
        } else {
	        LoginActionBar.setBackTitleText(profileView, profile.label).setOnClickListener(new ProfileCloseListener(this));
			LoginActionBar.setAvatarRing(profileView, profile.hidden);
	    	// params carries only the sid and is shared by the photo and favourites requests in
	    	// loadData.
	    	params.add(new BasicNameValuePair("sid", session.getSid()));
	    	// Placeholders that keep indices 0 and 1; ProfileActionClickListener overwrites them with
	    	// set().
	    	actionParams.add(new BasicNameValuePair("action", null));
	    	actionParams.add(new BasicNameValuePair("id", null));
	    	datasetParams.add(new BasicNameValuePair("sid", session.getSid()));
	    	datasetParams.add(new BasicNameValuePair("dataset", "allnew"));
	    	// Must exist before bindActions runs, because that method filters the favourites with
	    	// it.
	    	idFilter = new FilterCondition("id", profile.url, FilterOperator.EQUALS);
	    	// Starts the requests only after every parameter list above is filled.
	    	loadData();
	    }
    }

//==============================================================================
	public void setInflater(LayoutInflater pVi) {
        vi = pVi;
    }

//==============================================================================
    public void onActionResponse(ActionResponse event) {
    	if (vActionEl!=null) {
	        // Any "1" in the text form of "Data" counts as a confirmed change. Anything else
	        // leaves the button unchanged.
	        String response = JsonHelper.getValue(event.getJson(), "Data").toString();
	            // With vActionEl null the response only hides the loading indicator.
	            boolean active = response.contains("1");
	            String act = event.getTag();
	        boolean activated = false;
	        boolean success = false;
	        // Each confirmed action sets the label and the opposite action for the next tap. Only
	        // the add actions ("favourite", "ratio") set activated to true, so removals show the
	        // button as inactive.
	        switch (act) {
	            case "favourite":
	                if (active) {
	                    vActionTxt = (TextView) vActionEl.findViewById(R.id.profile_details_favourite_text);
	                    vActionResStr = R.string.photo_remove_fav;
	                    try { actionData.put("action", "favourite_del"); success = true; } catch (JSONException e) {}
	                    activated = true;
	                }
	                break;
	            case "favourite_del":
	                if (active) {
	                    vActionTxt = (TextView) vActionEl.findViewById(R.id.profile_details_favourite_text);
	                    vActionResStr = R.string.photo_add_fav;
	                    try { actionData.put("action", "favourite"); success = true; } catch (JSONException e) {}
	                }
	                break;
	            case "ratio":
	                if (active) {
	                    vActionTxt = (TextView) vActionEl.findViewById(R.id.profile_details_thumbsup_text);
	                    vActionResStr = R.string.photo_remove_like;
	                    try { actionData.put("action", "ratio_del"); success = true; } catch (JSONException e) {}
	                    activated = true;
	                }
	                break;
	            case "ratio_del":
	                if (active) {
	                    vActionTxt = (TextView) vActionEl.findViewById(R.id.profile_details_thumbsup_text);
	                    vActionResStr = R.string.photo_add_like;
	                    try { actionData.put("action", "ratio"); success = true; } catch (JSONException e) {}
	                }
	                break;
	            default:
	                break;
	        }
	        // success is true only if the response confirmed the change and actionData was
	        // updated. The label, state and tag then change together, so the tag's next action
	        // matches the shown state.
	        if (success) {
	            vActionTxt.setText(activity.getString(vActionResStr));
	            vActionEl.setActivated(activated);
	            vActionEl.setTag(actionData.toString());
	        }
    	}
        // Runs after every response, confirmed or not.
        setLoadingHidden(false);
    }

//==============================================================================
    void buildProfile(JSONObject pProfileData, JSONObject pPhotos, JSONObject pActions) {
	//---------- Header & Statuses ----------
    	JSONObject data = JsonHelper.getObject(pProfileData, "Data");
	    ScrollScreen source = (ScrollScreen)dataSource;
	    ScrollView scrollView = source.getScrollView();
		LinearLayout container = source.getContentLayout();
	    // The avatar ring is set again from the loaded data, replacing the value from the cached
	    // item set in loadProfile.
	    LoginActionBar.setAvatarRing(profileView, UiUtils.isStatusValid(data));
	    View content = vi.inflate(R.layout.profile_photo, null);
	        if (null!=content) {
	            // The photo block is at least as tall as the scroll view, so it fills the first
	            // screen and the rest starts below the fold.
	            content.setMinimumHeight(scrollView.getHeight());
	            bindStatuses(content, data);
	            bindPhotos(content, pPhotos, data);
	            container.addView(content);
	        }
	//---------- Actions ----------
	    content = vi.inflate(R.layout.profile_flm, null);
		    if (null!=content) {
		    	bindActions(content, data, pActions);
		    	container.addView(content);
		    }
	//---------- Main Info ----------
	    content = vi.inflate(R.layout.profile_ahw, null);
	        if (null!=content) {
	            bindAgeHeightWeight(content, data);
	            container.addView(content);
	        }
		String item = JsonHelper.getString(data, "nadpis");
			item = (item==null)? "" : item;
		// The "Status" section appears only when "nadpis" is non-empty; the "Poznámka" section
		// below follows the same rule for "text".
		if (!item.isEmpty()) {
			content = vi.inflate(R.layout.profile_header, null);
	    	if (null!=content) {
		        setHeader(content, "Status");
		        container.addView(content);
		    }
		    content = vi.inflate(R.layout.profile_simple, null);
	    	if (null!=content) {
		        setDetailsText(content, item);
		        container.addView(content);
		    }	
		}
		item = JsonHelper.getString(data, "text");
			item = (item==null)? "" : item;
		if (!item.isEmpty()) {
			content = vi.inflate(R.layout.profile_header, null);
	    	if (null!=content) {
		        setHeader(content, "Poznámka");
		        container.addView(content);
		    }
		    content = vi.inflate(R.layout.profile_simple, null);
	    	if (null!=content) {
		        setDetailsText(content, item);
		        container.addView(content);
		    }	
		}
        // The "zakladni" and "sex" values are combined by UiUtils.joinBrackets into the JSON text
        // that bindGrouped parses. Each missing value is passed as the text "null".
        item = UiUtils.joinBrackets(""+JsonHelper.getValue(data, "zakladni"), ""+JsonHelper.getValue(data, "sex"));
		// Unlike the sections above, this header is added even when the grouped data is empty.
		content = vi.inflate(R.layout.profile_header, null);
	    	if (null!=content) {
		        setHeader(content, "Základní informace");
		        container.addView(content);
		    }
		content = vi.inflate(R.layout.profile_grouped, null);
	        if (null!=content) {
	        	bindGrouped(content, item);
	    		container.addView(content);
	    	}
	//---------- Individual Tags ----------
	    JSONObject tags = JsonHelper.getObject(data, "tags");
	    // Each tag section's header is the same as its key in "tags". A missing or empty list
	    // skips both header and body.
	    addSection(container, tags, "Zájmy", "Zájmy");
	    addSection(container, tags, "Sport", "Sport");
	    addSection(container, tags, "Muzika", "Muzika");
	    addSection(container, tags, "Kuchyně", "Kuchyně");
    }

//==============================================================================
    @Override
    public void onDataLoaded(JSONObject... pData)  {
        // Fewer than three payloads go to the base handling. With three, they are read as profile
        // data, photos and actions, which is the order buildProfile expects.
        if (pData.length < 3) {
        	super.onDataLoaded(pData);
        } else {
			buildProfile(pData[0], pData[1], pData[2]);
			setLoadingHidden(false);
        }
    }

//==============================================================================
    public void showError() {
        // The dialog's button finishes the activity, so this error always leaves the profile
        // screen.
        UiUtils.showDialog(activity, activity.getString(R.string.error),
        	activity.getString(R.string.error_profile_empty), new DialogCloseListener(this));
    }

//==============================================================================
    void loadData() {
    	((DetailRequest)dataProvider).loadData(ApiUrls.joinUrl(profile.url), datasetParams);
    	((DetailRequest)dataProvider).loadPhotos(profile.url, params);
   		((DetailRequest)dataProvider).loadFavourites(params);
    }
}
