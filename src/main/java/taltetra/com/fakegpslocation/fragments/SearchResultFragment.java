/*
 * Runs a place search box whose text drives Google Places autocomplete suggestions in a list, and
 * reports the search lifecycle and the picked place to a PlaceSearchListener. Each text change
 * goes through onNewKeyword to the adapter's filter, and results return through
 * onAutocompletePlacesArrived, which replaces the list. Clearing the box or picking a result
 * empties the list the same way. A picked result loads its long description before it reaches the
 * listener. Certain exact phrases typed into the box also change stored subscription or credit
 * state.
 */
package taltetra.com.fakegpslocation.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.google_places_api.GooglePlacesParser;
import taltetra.com.fakegpslocation.google_places_api.GooglePlacesSearchFilter;
import taltetra.com.fakegpslocation.google_places_api.PicPlaceResult;
import taltetra.com.fakegpslocation.google_places_api.PlaceSummery;
import taltetra.com.fakegpslocation.google_places_api.PlacesAutocompleteAdapter;
import taltetra.com.fakegpslocation.main.MyApp;
import taltetra.com.fakegpslocation.util.AppUtil;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener,
        GooglePlacesSearchFilter.AutocompleteListener, AdapterView.OnItemClickListener, TextWatcher {
    private ListView searchResultListView;
    private PlacesAutocompleteAdapter placeAdapter;
    private EditText etSearch;
    private LinearLayout mRevealView;
    private ImageView cancelSearch,btnBackFromSearch;
    private PlaceSearchListener placeSearchListener;
    private boolean hidden;

    public static SearchResultFragment newInstance() {
        SearchResultFragment fragment = new SearchResultFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_result, container, false);
        return v;
    }

    /**
     * Set this before onViewCreated runs so that onSearchOpened reaches the listener. While it is
     * null, the opened, closed and result callbacks are skipped.
     */
    public void setPlaceSearchListener(PlaceSearchListener placeSearchListener) {
        this.placeSearchListener = placeSearchListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        cancelSearch = (ImageView) view.findViewById(R.id.btnCancelSearch);
        btnBackFromSearch = (ImageView) view.findViewById(R.id.btnBack);
        searchResultListView = (ListView) view.findViewById(R.id.searchResultList);
        mRevealView = (LinearLayout) view.findViewById(R.id.fragmentContent);
        if (placeSearchListener != null)
            placeSearchListener.onSearchOpened();
        etSearch.addTextChangedListener(this);
        cancelSearch.setOnClickListener(this);
        btnBackFromSearch.setOnClickListener(this);
        // The adapter is handed this fragment, which implements the autocomplete listener, so
        // filter results come back here.
        placeAdapter = new PlacesAutocompleteAdapter(getActivity(), this);
        searchResultListView.setAdapter(placeAdapter);
        searchResultListView.setOnItemClickListener(this);
        etSearch.requestFocus();
    }

    @Override
    public void onDestroy() {
        // This is sent from onDestroy rather than when the view is torn down, so it pairs with
        // onSearchOpened only when the fragment itself is destroyed.
        if (placeSearchListener != null)
            placeSearchListener.onSearchClosed();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCancelSearch) {
            // Clearing the text also fires onTextChanged and a filter on the empty string. The
            // direct call below empties the list at once, whatever that filter later returns.
            etSearch.setText("");
            onAutocompletePlacesArrived(false, 0, null);
        }else if(view.getId() == R.id.btnBack){
            placeSearchListener.onMyLocationClick();
        }
    }

    @Override
    public void onAutocompletePlacesArrived(boolean success, int count, ArrayList<PlaceSummery> places) {
        // Results are dropped while the shared API client is null or before the adapter exists. A
        // failed or empty result clears the list with a fresh empty list instead of passing on the
        // possibly null places.
        if (MyApp.googleApiClient != null) {
            if (placeAdapter != null) {
                Log.e("searchLog", "on data. success ? " + success + " count: " + count);
                if (success && count > 0) {
                    placeAdapter.updateDataSet(places);
                } else {
                    placeAdapter.updateDataSet(new ArrayList<PlaceSummery>());
                }
            }
        }
    }

    public void onNewKeyword(String keyword) {
        placeAdapter.getFilter().filter(keyword);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("SearchResultLog", "on item clicked ! pos: " + position);
        AppUtil.hideKeyBoard(etSearch);
        try {
            // Failures from getItem or loadLongDesc are caught and logged, so the box and list are
            // still cleared below.
            PlaceSummery result = placeAdapter.getItem(position);
            if (placeSearchListener != null) {
                // The place is reported only after its long description loads. The success flag is
                // not checked, so the listener gets whatever result the parser passes.
                result.loadLongDesc(new GooglePlacesParser.OnPlaceParsedListener() {
                    @Override
                    public void onParse(boolean success, PicPlaceResult result) {
                        placeSearchListener.onResultSelected(result);
                    }
                });
            }
        } catch (Exception e) {
            Log.e("SearchResultLog", "ex " + e.getMessage());
            e.printStackTrace();
        }
        // Resetting the text fires onTextChanged with an empty keyword, and the next call clears
        // the list immediately.
        etSearch.setText("");
        onAutocompletePlacesArrived(false, 0, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The cancel button is visible only while there is text.
        if (etSearch.getText().toString().isEmpty()) {
            cancelSearch.setVisibility(View.GONE);
        } else {
            // matches needs the whole text to match the pattern, and these phrases contain no
            // regex metacharacters. For example, "be pro" turns the test subscriber flag on, but
            // "be pro now" does not.
            if (etSearch.getText().toString().matches("be pro")) {
                MyApp.simpleStorage.setIsTestSubscriber(true);
                Toast.makeText(MyApp.appContext, "you are now a pro", Toast.LENGTH_LONG).show();
            }
            if (etSearch.getText().toString().matches("cancel pro")) {
                MyApp.simpleStorage.setIsTestSubscriber(false);
                Toast.makeText(MyApp.appContext, "cancel pro version", Toast.LENGTH_LONG).show();
            }

            if (etSearch.getText().toString().matches("add credit")) {
                // 3,600,000 ms = 60 × 60 × 1000, the 60 minutes the toast announces.
                MyApp.simpleStorage.setCreditTime(3600000L);
                Toast.makeText(MyApp.appContext, "60 minutes credit added", Toast.LENGTH_LONG).show();
            }

            cancelSearch.setVisibility(View.VISIBLE);
        }
        // Every change refilters the suggestions, including a change to empty text.
        onNewKeyword(etSearch.getText().toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Callbacks to the hosting screen: search opened, search closed, a resolved place selected,
     * and the back button tapped.
     */
    public interface PlaceSearchListener {
        public void onSearchOpened();

        public void onSearchClosed();

        public void onResultSelected(PicPlaceResult result);

        public void onMyLocationClick();
    }
}
