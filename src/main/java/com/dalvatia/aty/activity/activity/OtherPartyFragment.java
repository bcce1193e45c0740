package com.dalvatia.aty.activity.activity;

/**
 * "Ta的评论" page of the profile card; like the other page, it shows the no-data image.
 */
public class OtherPartyFragment extends OtherStateFragment {

    public static OtherPartyFragment newInstance(String param) {
        return withParam(new OtherPartyFragment(), param);
    }
}
