/*
 * Lists the catalogue's categories with a back button and sends taps and back presses to the
 * listeners the host sets. onCreateView builds the page from recommend_page, applies the negate
 * and alpha arguments and marks the catalogue as seen. SetData writes to list and title, so it
 * must be called after the view exists. It reorders the categories so that the given id comes
 * first, and it changes the title when there is news.
 */
package com.lorlatia.zt.recommendation;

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
 * The categories of the catalogue, this app's own first. A tap opens that category.
 */
public class AppHomeFragment extends Fragment {
    ListView list;
    TextView title;
    /**
     * Kept in the same order as the adapter's rows, so a tapped position picks its category
     * directly.
     */
    List<Recommend.AppCategory> categories = new ArrayList<>();
    Recommend.BackListener backListener;
    Recommend.ListClickListener clickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_page, container, false);
        list = view.findViewById(R.id.recommendList);
        title = view.findViewById(R.id.recommendTitle);
        title.setText(R.string.other_apps);
        // negate: a dark page with light text; alpha: the opacity of the page's background.
        if (getArguments().getBoolean("negate")) {
            view.setBackgroundColor(0xff263238);
            title.setTextColor(0xffffffff);
        }
        // mutate keeps the alpha change on this view's drawable instead of on the one shared with
        // other views. For example, an alpha of 0.5 gives (int) 127.5 = 127.
        view.getBackground().mutate().setAlpha((int) (255 * getArguments().getFloat("alpha", 1f)));
        view.findViewById(R.id.recommendBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBack();
                }
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (clickListener != null) {
                    clickListener.onClick(categories.get(position).id, categories.get(position).name);
                }
            }
        });
        // Copies the latest catalogue date into "seen", so CheckDate stops reporting news until a
        // newer catalogue arrives.
        Recommend.MarkSeen(getActivity());
        return view;
    }

    /**
     * Rebuilds the list on each call. Any category whose id equals category is inserted at the
     * front, and the others keep their order: ids 2, 5, 7 with category 7 become 7, 2, 5. If
     * several ids match, the last one read ends up first.
     */
    public void SetData(int category, List<Recommend.AppCategory> appCategories, boolean showDot) {
        categories = new ArrayList<>();
        for (Recommend.AppCategory appCategory : appCategories) {
            if (appCategory.id == category) {
                categories.add(0, appCategory);
            } else {
                categories.add(appCategory);
            }
        }
        List<String> names = new ArrayList<>();
        for (Recommend.AppCategory appCategory : categories) {
            names.add(appCategory.name);
        }
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        // showDot adds the new-apps label in parentheses after the page title.
        title.setText(showDot ? getString(R.string.other_apps) + " (" + getString(R.string.new_apps) + ")" : getString(R.string.other_apps));
    }

    public void SetBackListener(Recommend.BackListener listener) {
        backListener = listener;
    }

    public void SetClickListener(Recommend.ListClickListener listener) {
        clickListener = listener;
    }
}
