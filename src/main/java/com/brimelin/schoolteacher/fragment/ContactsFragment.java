/*
 * Builds a chat contact list for the classes cached in Constant.classMessLists: one group entry
 * per class, then a parent list request per class whose answers append parent entries and drop
 * repeats. Each answer, success or failure, raises retcount and posts that count to the handler;
 * when the count equals the number of classes, the collected students are turned into UserInfo and
 * passed to DemoContext. Pull-to-refresh empties the list and repeats the whole load.
 * setselectClass swaps in a per-class list, and tapping an entry opens a group or private
 * conversation.
 */
package com.brimelin.schoolteacher.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brimelin.schoolteacher.R;
import com.brimelin.schoolteacher.adapter.ContactsPeopleAdatper;
import com.brimelin.schoolteacher.http.ConnectServer;
import com.brimelin.schoolteacher.http.Constant;
import com.brimelin.schoolteacher.http.JsonParse;
import com.brimelin.schoolteacher.http.RequestListener;
import com.brimelin.schoolteacher.model.ClassMess;
import com.brimelin.schoolteacher.model.ClassStudent;
import com.brimelin.schoolteacher.model.FailMessage;
import com.brimelin.schoolteacher.model.PageInfo;
import com.brimelin.schoolteacher.model.Users;
import com.brimelin.schoolteacher.util.MyArrayList;
import com.brimelin.schoolteacher.view.MyProgressDialog;

import io.rong.app.DemoContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ContactsFragment extends Fragment implements Handler.Callback {
	private ZrcListView listView;
	/**
	 * All entries shown when no class is picked: group entries first, then parents; emptied on
	 * pull-to-refresh.
	 */
	private List<Users> list;
	/**
	 * Entries of the picked class, or the very same object as list when the pick is -1; null until
	 * setselectClass is first called.
	 */
	private List<Users> listtem;
	private ContactsPeopleAdatper adapter;
	private MyProgressDialog mDialog_;
	ConversationListFragment mFragment;
	private PageInfo pageInfo = new PageInfo(1, 0);
	/**
	 * -1 means no class filter.
	 */
	private int classId_ = -1;
	/**
	 * Every ClassStudent received during the current load, across all classes, gathered before any
	 * repeats are removed.
	 */
	public List<ClassStudent> classStudentList_;
	/**
	 * Answers counted so far in the current load; each new value becomes the what of a posted
	 * Message.
	 */
	private int retcount;
	private Handler mHandler;
	/**
	 * Number of classes requested in the current load; handleMessage compares the posted count
	 * against it.
	 */
	private int size;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contacts, container,
				false);
		// Static reference returned by getInstance, pointing at the fragment whose view was
		// created last.
		instance = this;
		// Routes the posted counts to handleMessage on the thread that created the view.
		mHandler = new Handler(this);
		list = new ArrayList<Users>();
		retcount = 0;
		initView(view);
		initData();
		setViewListener();
		return view;
	}

	public static ContactsFragment instance;

	private void initData() {
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(getActivity());
		int gloden_text_color = getResources()
				.getColor(R.color.gloden_text_color);
		header.setTextColor(gloden_text_color);
		header.setCircleColor(gloden_text_color);
		listView.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(gloden_text_color);
		listView.setFootable(footer);

		// 下拉刷新事件回调（可选）
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// The count restarts at zero and the list is emptied so the group entries are not
				// added a second time.
				pageInfo = new PageInfo(1, 0);
				retcount = 0;
				if (list != null) {
					list.clear();
				}
				getContactslist();
			}
		});

		// 加载更多事件回调（可选）
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// No page request is sent here: requestListData only ends the load-more indicator.
				if (!pageInfo.isFull()) {
					requestListData("", pageInfo);
				}
			}
		});

		adapter = new ContactsPeopleAdatper(getActivity(), list);
		listView.setAdapter(adapter);

		pageInfo = new PageInfo(1, 0);
		mDialog_ = new MyProgressDialog(getActivity(), getResources()
				.getString(R.string.loading_data));
		// The dialog is closed by the first answer, or at once when no classes are cached.
		mDialog_.show();
		getContactslist();
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				Users users = null;
				// Positions index into listtem only while a class filter is active, matching the
				// adapter that setselectClass installs.
				if (classId_ == -1 || listtem == null) {
					users = list.get(position);
				} else {
					users = listtem.get(position);
				}
				if (users.getType() == 1) {// 群聊
					RongIM.getInstance().startConversation(getActivity(),
							Conversation.ConversationType.GROUP,
							users.getUid(), users.getName());
				} else {
					RongIM.getInstance().startConversation(getActivity(),
							Conversation.ConversationType.PRIVATE,
							users.getUid(), users.getName());
				}
			}
		});
	}

	private void initView(View view) {
		listView = (ZrcListView) view.findViewById(R.id.zListView);
	}

	private void setViewListener() {
	}

	/**
	 * 获取联系人列表
	 */
	private void getContactslist() {
		// With no classes cached, nothing is requested and only the dialog is closed; the list is
		// left as it was.
		if (Constant.classMessLists != null && Constant.classMessLists.size() > 0) {
			System.out.println("=====================classMessLists:"+Constant.classMessLists.size());
			// A fresh list for each load, so students from an earlier load are not synced again.
			classStudentList_ = new ArrayList<ClassStudent>();
			// Example: three classes give size 3, so the sync in handleMessage runs when the third
			// answer raises retcount to 3.
			size = Constant.classMessLists.size();
			// Group entries go in before any parent so they sit at the top; each uses class_ plus
			// the class id as its group conversation id.
			for (ClassMess classMess : Constant.classMessLists) {
				Users users = new Users();
				users.setType(1);
				users.setName(classMess.getGradeName() + classMess.getClassName());
				users.setUid("class_" + classMess.getClassID());
				users.setClassId(classMess.getClassID());
				list.add(users);
			}
			// All requests are sent together; answers can arrive in any order and each appends its
			// parents to list.
			for (ClassMess classMess : Constant.classMessLists) {
				getparentlist(classMess.getClassID());
			}
		}else{
			if (mDialog_ != null && mDialog_.isShowing()) {
				mDialog_.dismiss();
			}
		}
	}

	/**
	 * 获取联系人名单
	 * 
	 * @param classId
	 */
	private void getparentlist(final int classId) {
		ConnectServer.getparentlist(new RequestListener() {

			@Override
			public void onRetError(int ret, String explain) {
				// A failure is counted and posted too, so the sync still runs when the last
				// class to answer fails.
				retcount = retcount + 1;
				mHandler.obtainMessage(retcount).sendToTarget();
				if (mDialog_ != null && mDialog_.isShowing()) {
					mDialog_.dismiss();
				}
				listView.setRefreshFail();
				listView.stopLoadMore();
				// The screen may have been left before the answer came.
				if (getActivity() == null) {
					return;
				}
				FailMessage failMessage = JsonParse
						.parseToFailMessage(explain);
				Toast.makeText(getActivity(), failMessage.getMessage(),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onException(Exception e) {
				retcount = retcount + 1;
				mHandler.obtainMessage(retcount).sendToTarget();
				if (mDialog_ != null && mDialog_.isShowing()) {
					mDialog_.dismiss();
				}
				listView.setRefreshFail();
				listView.stopLoadMore();
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), R.string.network_erroe,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onComplete(String response) {
				if (mDialog_ != null && mDialog_.isShowing()) {
					mDialog_.dismiss();
				}
				// status_ stays 0 if parsing throws, so that response is still counted. Non-zero
				// statuses come through onRetError, which counts them.
				int status_ = 0;
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(response);
					status_ = jsonObj.getInt("status");
					List<ClassStudent> classStudents = JsonParse.parseToClassStudent(jsonObj
							.getString("data"));
					// The raw answer is added before the removal below, so a repeat within one
					// answer still reaches classStudentList_.
					classStudentList_.addAll(classStudents);
					List<ClassStudent> seenStudents = new ArrayList<ClassStudent>();
					// Drops repeats within this answer, keeping the first, as judged by
					// MyArrayList.contains.
					for (Iterator<ClassStudent> iter = classStudents.iterator(); iter
							.hasNext();) {
						ClassStudent elem = iter.next();
						if (MyArrayList.contains(elem, seenStudents)) {
							iter.remove();
						} else {
							seenStudents.add(elem);
						}
					}
					for (ClassStudent classStudent : classStudents) {
						Users users = new Users();
						users.setType(0);
						users.setName(classStudent.getNAME() + "("
								+ classStudent.getStudentName() + "同学家长)");
						// The parent_ prefix matches the ids built in getFriends_, so the synced
						// user info lines up with these entries.
						users.setUid("parent_" + classStudent.getParentID());
						users.setClassId(classId);
						list.add(users);
					}
					List<Users> seenUsers = new ArrayList<Users>();
					// A second pass over the whole list removes entries that repeat across
					// classes, such as a parent whose children are in two classes, keeping the
					// earliest.
					for (Iterator<Users> iter = list.iterator(); iter.hasNext();) {
						Users elem = iter.next();
						if (MyArrayList.contains(elem,
								seenUsers)) {
							// 满足移除条件，删除元素
							System.out.println("================删除成功222!");
							iter.remove();
						} else {
							seenUsers.add(elem);
						}
					}
					adapter.notifyDataSetChanged();
					listView.setRefreshSuccess();
					listView.stopLoadMore();
				} catch (JSONException e) {
					e.printStackTrace();
					listView.setRefreshFail();
					listView.stopLoadMore();
				}
				
				if (status_ == 0) {
					retcount = retcount + 1;
					mHandler.obtainMessage(retcount).sendToTarget();
				}
			}

		}, classId);
	}

	/**
	 * 联系人入群
	 * 
	 * @param userId
	 *            用户id
	 * @param classId
	 *            班级id
	 * @param className
	 *            班级名称
	 */
	public void joinGroup(String userId, String classId, String className) {
		// The answer is only printed; failures are ignored.
		ConnectServer.joinGroup(userId, classId, className,
				new RequestListener() {

					@Override
					public void onRetError(int ret, String explain) {
					}

					@Override
					public void onException(Exception e) {
					}

					@Override
					public void onComplete(String response) {
						System.out.println("================response:"
								+ response);
					}

				});
	}

	@Override
	public boolean handleMessage(Message message) {
		System.out.println(size+"======================message.what:"+message.what);
		// Only the answer that brings the count to exactly the class count starts the sync; every
		// other count does nothing.
		if (message.what == size) {
			ArrayList<UserInfo> friends = (ArrayList<UserInfo>) getFriends_((ArrayList<ClassStudent>) classStudentList_);
			// When DemoContext has no instance, the sync is skipped for this load.
			if (DemoContext.getInstance() != null) {
				DemoContext.getInstance().insertOrReplaceUserInfoList(friends,"2");
			}
		}
		// Returning false lets the Handler's own handleMessage run, which does nothing for a plain
		// Handler.
		return false;
	}

	/**
	 * 获取好友列表的数据。
	 * 
	 * @return
	 */
	public List<UserInfo> getFriends_(ArrayList<ClassStudent> FriendsDatas) {
		// Null input gives null; an empty list gives an empty list.
		if (FriendsDatas != null) {
			ArrayList<UserInfo> friends = new ArrayList<>();
			for (ClassStudent mFriend : FriendsDatas) {
				// Ids and names repeat the format of the parent entries in list; the portrait is
				// built from an empty string.
				UserInfo friend = new UserInfo("parent_" + mFriend.getParentID(),
						mFriend.getNAME() + "(" + mFriend.getStudentName()
								+ "同学家长)", Uri.parse(""));
				friends.add(friend);
			}
			System.out.println("==================friends:" + friends.size());
			return friends;
		} else {
			return null;
		}
	}

	/**
	 * Both arguments are ignored: the call refreshes the adapter and ends both loading indicators.
	 */
	private void requestListData(String apiURL, PageInfo pageInfo) {
		adapter.notifyDataSetChanged();
		listView.setRefreshSuccess();// 通知加载成功
		listView.stopLoadMore();
	}

	public void setselectClass(int classId) {
		classId_ = classId;
		listtem = new ArrayList<Users>();
		// -1 shows everything by sharing list itself; any other id copies the matching entries,
		// group and parents alike, into a new list.
		if (classId == -1) {
			listtem = list;
		} else {
			for (Users users : list) {
				if (users.getClassId() == classId) {
					listtem.add(users);
				}
			}
		}
		// A new adapter is set so that row positions match listtem, which onItemClick relies on.
		adapter = new ContactsPeopleAdatper(getActivity(), listtem);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setRefreshSuccess();// 通知加载成功
		listView.stopLoadMore();
	}

	/**
	 * Null until a view has been created; after that, the fragment whose view was created last.
	 */
	public static ContactsFragment getInstance() {
		return instance;
	}

}
