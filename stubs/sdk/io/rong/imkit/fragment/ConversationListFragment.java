/* Stand-in for the IM SDK's conversation list: the stand-in RongIM's conversations, newest first. */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The names are read once, when the view is made, unlike the SDK's list, which updates as
        // conversations change.
        List<String> names = new ArrayList<String>();
        for (Conversation conversation : RongIM.getInstance().getConversationList()) {
            names.add(RongIM.getInstance().getConversationName(conversation));
        }
        ListView listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        return listView;
    }
}
