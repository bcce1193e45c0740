/*
 * Creates a profile-card page fragment that carries one String under the "param" argument key.
 * When its view is created, it inflates the shared activity layout and makes its no-data image
 * visible. OtherPartyFragment reuses both steps through inheritance and withParam.
 */
package com.dalvatia.aty.activity.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalvatia.aty.R;

/**
 * "Ta的动态" page of the profile card. Nothing feeds it data, so it shows the no-data image.
 */
public class OtherStateFragment extends Fragment {

    public static OtherStateFragment newInstance(String param) {
        return withParam(new OtherStateFragment(), param);
    }

    /**
     * The method is generic so a subclass factory, such as OtherPartyFragment's, gets its own type
     * back without a cast.
     */
    protected static <F extends Fragment> F withParam(F fragment, String param) {
        Bundle args = new Bundle();
        args.putString("param", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_my_activity, container, false);
        view.findViewById(R.id.nodate).setVisibility(View.VISIBLE);
        return view;
    }
}
