/*
 * Lists the saved scroller records and lets the user load, preview or delete each one, while
 * showing or hiding an ad view. onCreateView binds the views, reads the "ads" default preference
 * to set the ad view's starting visibility, then calls UpdateList, which builds a fresh adapter
 * over applicationData.records. Deleting goes through a consent dialog, removes the row from the
 * database, reloads the records and calls UpdateList again. A receiver listens for "ads"
 * broadcasts only between onResume and onPause, using showAd to decide when the ad view needs
 * initializing.
 */
package com.lorlatia.zt.ledscroller.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlatia.zt.ledscroller.Adapters.RecordAdapter;
import com.lorlatia.zt.ledscroller.ApplicationData;
import com.lorlatia.zt.ledscroller.Database.DataBaseHelper;
import com.lorlatia.zt.ledscroller.Dialogs.ConsentDialog;
import com.lorlatia.zt.ledscroller.MainActivity;
import com.lorlatia.zt.ledscroller.R;
import com.webmarketer.publisher.Advertise;

import java.io.IOException;

public class RecordFragment extends Fragment {

    RecyclerView itemList;
    TextView backBtn,noRecords;
    RecordAdapter adapter;
    ApplicationData applicationData;
    Advertise adHolder;
    /**
     * Tracks whether the ad view is currently active; it starts true and is cleared when the
     * preference or a broadcast turns ads off.
     */
    boolean showAd=true;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // An "ads" extra of "1" shows ads and any other value hides them; initialize runs only
            // on the change from hidden to shown, so repeated "1" broadcasts do not reinitialize
            // the view.
            if(intent.getStringExtra("ads").equals("1")){
                if(!showAd){
                    adHolder.initialize(getActivity(), "YOUR_AD_PUBLISHER_ID");
                    adHolder.setVisibility(View.VISIBLE);
                }
                showAd=true;
            }
            else{
                showAd=false;
                adHolder.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.record_fragment, container, false);
        adHolder=view.findViewById(R.id.adHolder);
        itemList=view.findViewById(R.id.itemList);
        backBtn=view.findViewById(R.id.backBtn);
        noRecords=view.findViewById(R.id.noRecords);
        applicationData=(ApplicationData) getActivity().getApplication();
        noRecords.setTypeface(noRecords.getTypeface(), Typeface.ITALIC);

        // With no stored value the preference defaults to "1", so ads are shown.
        if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("ads","1").equals("1")){
            adHolder.setVisibility(View.VISIBLE);
            adHolder.initialize(getActivity(), "YOUR_AD_PUBLISHER_ID");
        }
        else{
            showAd=false;
            adHolder.setVisibility(View.GONE);
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).GoBack();
            }
        });

        // Fills the list at once so the first display shows either the records or the empty-state
        // text.
        UpdateList();

        return view;
    }

    /**
     * Each call replaces the layout manager and adapter with new ones instead of notifying the old
     * adapter; with zero records only the noRecords label is visible.
     */
    public void UpdateList(){
        if(applicationData.records.size()>0){
            noRecords.setVisibility(View.GONE);
            itemList.setVisibility(View.VISIBLE);
            LinearLayoutManager mLinearLayoutManager=new LinearLayoutManager(getActivity());
            itemList.setLayoutManager(mLinearLayoutManager);

            // The callbacks index applicationData.records by position when clicked, so after a
            // delete replaces that list they read the new one.
            adapter=new RecordAdapter(getActivity(), applicationData.records, new RecordAdapter.OnItemClickListener() {
                // Choosing a record hands it to MainActivity to load and then navigates back.
                @Override
                public void onItemClick(int position) {
                    ((MainActivity)getActivity()).ViewRecord(applicationData.records.get(position));
                    ((MainActivity)getActivity()).GoBack();
                }

                @Override
                public void onItemDelete(final int position) {
                    ConsentDialog consentDialog=ConsentDialog.newInstance(getString(R.string.delete_title),getString(R.string.delete_desc), getString(R.string.delete), getString(R.string.cancel));
                    consentDialog.SetListener(new ConsentDialog.OnSetClickListener() {
                        @Override
                        public void onAccept() {
                            try {
                                // The database helper is created on first need and kept in
                                // applicationData for reuse.
                                if(applicationData.DBHelper==null){
                                    applicationData.DBHelper=new DataBaseHelper(getActivity());
                                }
                                applicationData.DBHelper.opendatabase();
                                applicationData.DBHelper.deleteRecord(applicationData.records.get(position).getID());
                                // The deleted record's ID is compared before the list is reloaded,
                                // since position still refers to the old list; if it was the
                                // loaded record, its ID becomes 0.
                                if(applicationData.currentRecord.getID()==applicationData.records.get(position).getID()){
                                    applicationData.currentRecord.setID(0);
                                }
                                // Reloads the whole list from the database rather than removing
                                // one entry, so the list matches what is stored.
                                applicationData.records=applicationData.DBHelper.getRecords();
                                UpdateList();
                            } catch (IOException e) {
                                // A failed database open is only logged, and the list is left as
                                // it was.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onReject() {

                        }
                    });
                    // Nothing is deleted unless the user accepts; onReject does nothing.
                    consentDialog.show(getActivity().getSupportFragmentManager(),"consentDialog");
                }

                @Override
                public void onItemView(int position) {
                    ((MainActivity)getActivity()).OpenScrollerDialog(applicationData.records.get(position).getText(),
                            applicationData.records.get(position).getDirection(),applicationData.records.get(position).getBlink(),
                            applicationData.records.get(position).getScale(),applicationData.records.get(position).getSpeed(),
                            applicationData.records.get(position).getText_color(),applicationData.records.get(position).getBack_color());
                }
            });
            itemList.setAdapter(adapter);
        }
        else{
            noRecords.setVisibility(View.VISIBLE);
            itemList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here matches the registration in onResume, so broadcasts are handled only
        // while the fragment is resumed.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receives broadcasts whose action is "ads".
        getActivity().registerReceiver(broadcastReceiver,new IntentFilter("ads"));
    }
}
