// Stands in for Google Maps' com.google.android.gms.maps.MapFragment: a framework fragment showing a MapView.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private MapView view;

    private MapView view() {
        if (view == null) {
            view = new MapView(getActivity());
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        view().getMapAsync(callback);
    }
}
