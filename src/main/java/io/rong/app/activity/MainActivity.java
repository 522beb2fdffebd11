/*
 * IM screen with two tabs, conversations and contacts. showTab swaps a new fragment into the
 * container and shows the class spinner only on the contacts tab. Spinner choices reach the
 * contacts fragment as a class filter. The three bottom buttons ask HomeAtivity to open pages
 * under Constant.hostUrl.
 */
package io.rong.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.brimelin.schoolteacher.R;
import com.brimelin.schoolteacher.fragment.ContactsFragment;
import com.brimelin.schoolteacher.http.Constant;
import com.brimelin.schoolteacher.model.ClassMess;
import com.brimelin.schoolteacher.ui.HomeAtivity;

import io.rong.imkit.fragment.ConversationListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * IM 界面：会话和联系人两个标签，联系人可按班级筛选；底部按钮回到首页的通知、管理、空间页面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    private Spinner classSpinner;
    private boolean showingContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        List<String> classNames = new ArrayList<String>();
        // Entry 0 means all classes, and entry i+1 is Constant.classMessLists.get(i).
        // onItemSelected relies on this layout to map positions back to class ids.
        classNames.add(getString(R.string.all_classes));
        if (Constant.classMessLists != null) {
            for (ClassMess classMess : Constant.classMessLists) {
                classNames.add(classMess.getGradeName() + classMess.getClassName());
            }
        }
        classSpinner = (Spinner) findViewById(R.id.class_spinner);
        classSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, classNames));
        classSpinner.setOnItemSelectedListener(this);
        for (int id : new int[]{R.id.tab_conversation, R.id.tab_contacts, R.id.btn_notice, R.id.btn_manager,
                R.id.btn_zone}) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(false);
    }

    private void showTab(boolean contacts) {
        showingContacts = contacts;
        // A new fragment is created on each switch, and the current spinner choice is not passed
        // to it here.
        Fragment fragment = contacts ? new ContactsFragment() : new ConversationListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.im_container, fragment).commit();
        classSpinner.setVisibility(contacts ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_conversation || id == R.id.tab_contacts) {
            showTab(id == R.id.tab_contacts);
        } else if (id == R.id.btn_notice) {
            // These buttons need a live HomeAtivity instance.
            HomeAtivity.getInstance().bottomUrl(Constant.hostUrl + "app/teacher/noticemain", this);
        } else if (id == R.id.btn_manager) {
            HomeAtivity.getInstance().bottomUrl(Constant.hostUrl + "app/teacher/manager", this);
        } else if (id == R.id.btn_zone) {
            HomeAtivity.getInstance().bottomUrl(Constant.hostUrl + "app/teacher/zone", this);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (showingContacts && ContactsFragment.getInstance() != null) {
            // Position 0 maps to -1 for all classes, and position 2 maps to the id of the second
            // class in the list. Selections are ignored while the conversation tab shows.
            ContactsFragment.getInstance().setselectClass(
                    position == 0 ? -1 : Constant.classMessLists.get(position - 1).getClassID());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
