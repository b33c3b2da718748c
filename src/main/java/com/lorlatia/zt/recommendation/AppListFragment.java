/*
 * Shows the app names of the category whose id is in the "category" argument, looked up in
 * Recommend.lastCategories. A tap opens a market URI for that app's package. It depends on
 * FetchApps having filled lastCategories first; with no matching id the list stays empty.
 */
package com.lorlatia.zt.recommendation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of one category. A tap opens that app's store page.
 */
public class AppListFragment extends Fragment {
    Recommend.BackListener backListener;
    /**
     * Runs parallel to the names shown, so a row's position picks its package.
     */
    List<String> packages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_page, container, false);
        ((TextView) view.findViewById(R.id.recommendTitle)).setText(getArguments().getString("name"));
        List<String> names = new ArrayList<>();
        for (Recommend.AppCategory appCategory : Recommend.lastCategories) {
            if (appCategory.id == getArguments().getInt("category")) {
                // Takes the category's own lists rather than copies. If several categories share
                // the id, the last one wins.
                names = appCategory.appNames;
                packages = appCategory.appPackages;
            }
        }
        ListView list = view.findViewById(R.id.recommendList);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Builds the details URI from the package at the tapped position.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packages.get(position))));
            }
        });
        view.findViewById(R.id.recommendBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBack();
                }
            }
        });
        return view;
    }

    public void SetBackListener(Recommend.BackListener listener) {
        backListener = listener;
    }
}
