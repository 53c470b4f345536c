/*
 * Lists saved recent locations in a RecyclerView, each row showing a description with rounded
 * coordinates, a date, a delete button and a favorite toggle. Rows come from MyApp.simpleStorage,
 * either the full list or only the favorites. Deletes and favorite changes are written straight to
 * storage, and a tap on a row's location text passes that entry's LatLng to the listener given to
 * setLocationClickListener.
 */
package taltetra.com.fakegpslocation.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.util.AppUtil;

public class LastLocationAdapter extends RecyclerView.Adapter<LastLocationAdapter.MyViewHolder> {

    private List<SimpleStorage.LastLocations> locationList;
    private onLocationClick callback;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView location, date;
        public ImageButton cancel;
        public ToggleButton favoriteButton;

        public MyViewHolder(View view) {
            super(view);
            location = (TextView) view.findViewById(R.id.location);
            date = (TextView) view.findViewById(R.id.date);
            cancel = (ImageButton) view.findViewById(R.id.cancel);
            favoriteButton = (ToggleButton) view.findViewById(R.id.favoriteButton);
        }

    }


    public LastLocationAdapter() {
        // The adapter starts on the full list; showOnlyFavorite switches the source later.
        locationList = MyApp.simpleStorage.getList();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.last_location_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final SimpleStorage.LastLocations lastLocations = locationList.get(position);
        holder.date.setText(lastLocations.getDate());
        holder.location.setCompoundDrawablesWithIntrinsicBounds(lastLocations.getIcon(), 0, 0, 0);
        holder.location.setCompoundDrawablePadding((int) AppUtil.convertDpToPixel(7, MyApp.appContext));
        // %.2f rounds each coordinate to two decimals, so 32.0853 is shown as 32.09.
        holder.location.setText(String.format("%s(%.2f:%.2f)", lastLocations.getDescription(), lastLocations.getLatLng().latitude, lastLocations.getLatLng().longitude));
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApp.simpleStorage.removeItemFromList(lastLocations);
                // The whole list is redrawn because the positions of the rows after the deleted
                // one shift.
                notifyDataSetChanged();
            }
        });
        // The listener is detached before setChecked so that restoring a recycled row's state does
        // not fire the previous row's listener and write a favorite change to storage.
        holder.favoriteButton.setOnCheckedChangeListener(null);
        holder.favoriteButton.setChecked(lastLocations.isFavorite());
        holder.favoriteButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApp.simpleStorage.updateFavorite(isChecked, lastLocations);
            }
        });

        holder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setLocationClickListener must have been called before any row is tapped, because
                // callback is used without a check.
                callback.onClick(lastLocations.getLatLng());
            }
        });

    }

    public void showOnlyFavorite(boolean show) {
        // The source list is swapped and every row is rebound from it.
        locationList = show ? MyApp.simpleStorage.getFavList() : MyApp.simpleStorage.getList();
        notifyDataSetChanged();
    }

    public void setLocationClickListener(onLocationClick callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return locationList.size();
    }

    public interface onLocationClick {
        void onClick(LatLng latLng);
    }
}
