/*
 * Typing drives getFilter. performFiltering runs on the filter's worker thread, asks the Places
 * client for predictions and blocks until they arrive, then publishResults swaps them into
 * mResultList on the main thread. Each row shows the prediction's primary and secondary text. A
 * tap starts a fetchPlace for that place id, and the result goes to clickListener, or a toast
 * shows the error on failure. setClickListener must be called before a row is tapped.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Place suggestions for the text typed (Places autocomplete, asked off the main thread by the
 * filter). A tapped suggestion's position is fetched and the Place handed to the ClickListener.
 */
public class PlaceAutocompleteAdapter extends RecyclerView.Adapter<PlaceAutocompleteAdapter.PredictionHolder> implements Filterable {

    public interface ClickListener {
        void click(Place place);
    }

    private final Context mContext;
    /**
     * One client serves both the prediction and the place requests. Places must already be
     * initialized for createClient to succeed.
     */
    private final PlacesClient placesClient;
    private ClickListener clickListener;
    /**
     * Starts empty, so getItemCount is 0 until the first filter result arrives.
     */
    private List<AutocompletePrediction> mResultList = new ArrayList<>();

    public PlaceAutocompleteAdapter(Context context) {
        mContext = context;
        placesClient = Places.createClient(context);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint returns results with null values, which publishResults turns
                // into an empty list.
                if (constraint != null) {
                    List<AutocompletePrediction> predictions = getPredictions(constraint.toString());
                    results.values = predictions;
                    results.count = predictions.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaced only here, on the main thread, so binding and getItemCount always read
                // the same list.
                mResultList = results.values != null ? (List<AutocompletePrediction>) results.values : new ArrayList<AutocompletePrediction>();
                notifyDataSetChanged();
            }
        };
    }

    private List<AutocompletePrediction> getPredictions(String query) {
        // The request carries only the query text, with no session token, location bias or type
        // filter.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder().setQuery(query).build();
        try {
            // Tasks.await waits up to 60 seconds and blocks the filter's worker thread, not the
            // UI.
            Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(request);
            // await throws on the main thread, so a task that is already complete is read directly.
            return (task.isComplete() ? task.getResult() : Tasks.await(task, 60, TimeUnit.SECONDS)).getAutocompletePredictions();
        } catch (Exception e) {
            // A timeout, a failed task or an interruption ends up here and yields an empty list,
            // so the suggestions clear instead of the filter failing.
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    public PredictionHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.place_recycler_item_layout, viewGroup, false);
        return new PredictionHolder(view);
    }

    @Override
    public void onBindViewHolder(final PredictionHolder holder, int i) {
        final AutocompletePrediction prediction = mResultList.get(i);
        // Passing null as the style returns the plain text without highlight spans.
        holder.address.setText(prediction.getPrimaryText(null));
        holder.area.setText(prediction.getSecondaryText(null));
        holder.predictedRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only LAT_LNG is requested, so the Place passed on carries coordinates and no
                // other requested fields.
                FetchPlaceRequest request = FetchPlaceRequest.newInstance(prediction.getPlaceId(), Arrays.asList(Place.Field.LAT_LNG));
                placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                    @Override
                    public void onSuccess(FetchPlaceResponse response) {
                        clickListener.click(response.getPlace());
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // On failure, clickListener is not called and the exception's message is
                        // shown as a short toast.
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResultList.size();
    }

    public class PredictionHolder extends RecyclerView.ViewHolder {
        TextView address, area;
        LinearLayout predictedRow;

        PredictionHolder(View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.address);
            area = itemView.findViewById(R.id.area);
            predictedRow = itemView.findViewById(R.id.predictedRow);
        }
    }
}
