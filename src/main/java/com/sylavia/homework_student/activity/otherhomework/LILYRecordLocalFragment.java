/*
 * Lists the recordings saved under Constant.downLoadPath, where each entry is a .txt file holding
 * a ListAudiosBody as JSON next to an .mp3 with the same base name. refresh rebuilds the list from
 * disk and switches between the list and the empty text. It runs once when the view is created and
 * again on each later visible hint. EventBus messages, delivered on the main thread, either redraw
 * the list (type 2) or merge download progress into the matching item (type 3). The inner adapter
 * treats an item as downloading when the thread DAO returns entries for its URL. Such rows show a
 * percentage and a delete dialog; the other rows open PlayRecordActivity.
 */
package com.sylavia.homework_student.activity.otherhomework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.db.ThreadDaoImpl;
import com.sylavia.homework_student.eventbus.EventMessage;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.download.ThreadBean;
import com.sylavia.homework_student.model.lessonAudio.ListAudiosBody;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LILYRecordLocalFragment extends Fragment {

	private TextView tv_empty;
	private ListView mListView;
	/**
	 * Holds the items parsed on the last refresh. It stays null until a refresh can list the
	 * directory, and updateProgress ignores events until then. The adapter holds this same list
	 * object, so a delete made in the adapter also removes the item here.
	 */
	private ArrayList<ListAudiosBody> bodies;
	/**
	 * A new instance is created on each refresh that finds items. When a refresh finds none, this
	 * field keeps the previous instance, or null.
	 */
	private RecordListAdapter adapter;

	public static LILYRecordLocalFragment getInstance(){
		return new LILYRecordLocalFragment();
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is registered from onCreate to onDestroy, so messages can arrive while no
		// view or list exists yet. getEventMessage and updateProgress check for null before using
		// the list.
		EventBus.getDefault().register(this);
		Log.i("LocalFragment","Create");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		Log.i("LocalFragment","Destroy");
	}
	/**
	 * The first true hint is swallowed, and onViewCreated does the initial load. Every later true
	 * hint reloads the directory.
	 */
	private boolean isFirst=true;
	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// fragment可见，具体的操作方法
			if(isFirst){
				isFirst=false;
			}else{
				refresh();
			}
		}
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getEventMessage(EventMessage msg){
		// Message types other than 2 and 3 are ignored.
		switch (msg.getType()) {
			case 2:
				if(adapter!=null)
					adapter.notifyDataSetChanged();
				break;
			case 3:
				// The object is cast without a check, so a type-3 message must carry a
				// ListAudiosBody.
				ListAudiosBody lilyAudios= (ListAudiosBody) msg.getObject();
				updateProgress(lilyAudios);
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lily_record_list, null);
		mListView = (ListView) view.findViewById(R.id.record_list);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		return view;
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Initial load. Later reloads come from setUserVisibleHint and reuse the views found in
		// onCreateView.
		refresh();
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	/**
	 * Works in two passes. It first keeps each .txt whose .mp3 partner exists, then reads and
	 * parses each kept file. A file that fails to open, read or parse is logged and skipped. If
	 * the directory cannot be listed, the method returns with bodies and the views unchanged.
	 */
	public void refresh() {
		File dir = new File(Constant.downLoadPath);
		String[] files = dir.list();
		if (files == null)
			return;
		ArrayList<File> list = new ArrayList<>();
		for (int i = 0; i < files.length; i++) {
			// Only .txt files are considered, so an .mp3 that has no .txt beside it never appears
			// in the list.
			if (files[i].endsWith(".txt")) {
				// For "Unit1_b.txt" the partner is "Unit1_b.mp3". The cut is made at the last
				// ".txt", so "x.txt.txt" pairs with "x.txt.mp3".
				String mp3Name = files[i].substring(0, files[i].lastIndexOf(".txt")) + ".mp3";
				File mp3 = new File(dir, mp3Name);
				File txt = new File(dir, files[i]);
				if (mp3.exists()) {
					list.add(txt);
				} else {
					//如果mp3已经被删除了 ，txt也要删除
					txt.delete();
				}
			}
		}
		// Items keep the order in which File.list returns names, and that order is not sorted.
		bodies = new ArrayList<>();
		for (File f : list) {
			try {
				FileReader fr = new FileReader(f);
				StringBuffer sb = new StringBuffer();
				int c;
				// FileReader decodes with the default charset, one char at a time, and the whole
				// text is then parsed by fastjson.
				while ((c = fr.read()) != -1) {
					sb.append((char) c);
				}
				fr.close();
				//将读取的字符串解析成ListAudiosBody对象
				ListAudiosBody body = JSON.parseObject(sb.toString(), ListAudiosBody.class);
				if (body != null)
					bodies.add(body);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// With no items, only visibility changes. The hidden list keeps its old adapter.
		if (bodies.size() > 0) {
			tv_empty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			adapter = new RecordListAdapter(bodies, getActivity());
			mListView.setAdapter(adapter);
		}else{
			tv_empty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

/**
 * Finds the first item with the same audio URL, copies length and finished into it, and stops. An
 * event with no matching URL changes nothing. Each stored item must have a non-null URL, because
 * equals is called on it.
 */
public void updateProgress(ListAudiosBody body) {
	if (bodies == null)
		return;
	for(ListAudiosBody item: bodies) {
		if (item.getAudioUrl().equals(body.getAudioUrl())) {
			item.setLength(body.getLength());
			item.setFinished(body.getFinished());
			long newTime =System.currentTimeMillis();
			// Redraws at most once per second. With curTime 5000, an event at 5800 only stores its
			// numbers. One at 6200 redraws and sets curTime to 6200.
			if( newTime-curTime > 1000) {
				curTime = newTime;
				adapter.notifyDataSetChanged();
			}
			return;
		}
	}
}
	/**
	 * Time of the last progress redraw, in milliseconds. Starting at 0 lets the first progress
	 * event redraw at once.
	 */
	long curTime =0;

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		FragmentTrackHelper.trackFragmentResume(this);
	}

	/**
	 * Uses the fragment's list object, so rows removed here also leave the fragment's bodies until
	 * the next refresh replaces that list.
	 */
	class RecordListAdapter extends BaseAdapter {
		private ArrayList<ListAudiosBody> bodies;
		private Context mContext;

		public RecordListAdapter(ArrayList<ListAudiosBody> bodies, Context context) {
			this.bodies = bodies;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return bodies.size();
		}

		@Override
		public Object getItem(int position) {
			return bodies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. For a non-null item, both branches below reset the name colour,
			// the progress text and both click listeners, so a reused row keeps nothing from its
			// old item.
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lily_record_list,null);
			}
			TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
			TextView tv_time = (TextView) ViewHolder.get(convertView, R.id.tv_time);
			ImageView iv_icon = (ImageView) ViewHolder.get(convertView, R.id.iv_icon);
			ImageView iv_type = (ImageView) ViewHolder.get(convertView, R.id.iv_type);
			TextView tv_progress = (TextView) ViewHolder.get(convertView, R.id.tv_progress);
			ImageView iv_lessonType = (ImageView) ViewHolder.get(convertView, R.id.iv_lessonType);
			LinearLayout ll_state = (LinearLayout) ViewHolder.get(convertView, R.id.ll_state);
			iv_lessonType.setVisibility(View.VISIBLE);
			tv_progress.setTextColor(ContextCompat.getColor(getActivity(),R.color.homework_gray_light));
			final ListAudiosBody listAudiosBody = bodies.get(position);
			if (listAudiosBody != null) {
				tv_name.setText(listAudiosBody.getSummary());
				tv_time.setText(Utils.formatTime(listAudiosBody.getDuration()));
				// equals is called on the literal, so a null type also falls through. A type other
				// than "ClassroomAudio" shows the standard icon, and a lesson type other than
				// "oral" shows the read icon.
				iv_type.setBackgroundResource("ClassroomAudio".equals(listAudiosBody.getAudioType()) ? R.drawable.classroom : R.drawable.standard);
				iv_lessonType.setBackgroundResource("oral".equals(listAudiosBody.getLessonType()) ? R.drawable.oral : R.drawable.read);
				iv_icon.setBackgroundResource(R.drawable.delete);
				String url = listAudiosBody.getAudioUrl();
				// A DAO is built on each getView call. A non-empty result for the URL selects the
				// downloading look below.
				ThreadDaoImpl dao = new ThreadDaoImpl(getActivity());
				List<ThreadBean> threadBeans = dao.getThreads(url);
				if (threadBeans.size() > 0) {
					tv_name.setTextColor(ContextCompat.getColor(getActivity(),R.color.homework_gray_light));
					int progress = 0;
					int finished = listAudiosBody.getFinished();
					int length = listAudiosBody.getLength();
					// The item's own fields are used when both are non-zero, for example finished
					// 300 of length 1200 gives 25%. The int product finished*100 stays in range
					// only up to 21474836 finished.
					if(length!=0& finished!=0) {
						tv_progress.setText(finished*100/length+"%");
					}else{
						// Otherwise sums the finished bytes of all threads and divides by the
						// length of the last thread. With threads finished 100 and 200 and length
						// 1200, the result is 300*100/1200 = 25%. A last thread length of 0 shows
						// 0%.
						for (ThreadBean threadBean:threadBeans) {
							progress=progress+threadBean.getFinished();
							length = threadBean.getLength();
						}
						tv_progress.setText((length == 0 ? 0 : progress*100/length)+"%");
					}

					// The delete dialog first pauses the download, then rebuilds both file names
					// from the summary and the last URL segment. It deletes each file that exists,
					// removes the item and redraws.
					ll_state.setOnClickListener(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
							// Touches outside the dialog do not close it.
							dialog.setCanceledOnTouchOutside(false);
							Window window = dialog.getWindow();
							window.setBackgroundDrawableResource(android.R.color.transparent);
							dialog.show();
							// The custom layout is set after show, since AlertDialog installs its
							// own content when it is shown.
							window.setContentView(R.layout.dialog_center);
							MyTextView tv_title = (MyTextView) window.findViewById(R.id.tv_title);
							tv_title.setText("确认要从本地删除该录音文件吗？");
							MyTextView tv_content = (MyTextView) window.findViewById(R.id.tv_content);
							tv_content.setVisibility(View.GONE);
							Button bt_cancel = (Button)window.findViewById(R.id.bt_cancel);
							bt_cancel.setText("取消");
							bt_cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(View v) {
									dialog.dismiss();
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
							Button bt_confirm = (Button)window.findViewById(R.id.bt_confirm);
							bt_confirm.setText("确定");
							bt_confirm.setOnClickListener(new View.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(View v) {
									dialog.dismiss();
									Utils.pauseDownload(getActivity(), listAudiosBody);
									// Summary "Unit1" with URL ".../a/b.mp3" gives "Unit1_b.mp3"
									// and "Unit1_b.txt". The segment must contain ".mp3", or
									// substring gets -1 and throws.
									String urlFileName = url.substring(url.lastIndexOf("/") + 1);
									String mp3Name = listAudiosBody.getSummary() + "_" + urlFileName;
									String txtName = mp3Name.substring(0, mp3Name.lastIndexOf(".mp3")) + ".txt";
									File mp3 = new File(Constant.downLoadPath, mp3Name);
									if (mp3.exists()) {
										mp3.delete();
									}
									File txt = new File(Constant.downLoadPath, txtName);
									if (txt.exists()) {
										txt.delete();
									}
									// Once the item is removed, later progress events for this URL
									// find no match in updateProgress.
									bodies.remove(listAudiosBody);
									RecordListAdapter.this.notifyDataSetChanged();
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							// The toast asks the user to wait until the download finishes before
							// listening.
							IToast.showCenter(getActivity(),"该录音正在下载，请下载完成后再收听");
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				} else {
					// With no DAO entries the row counts as finished. The progress text is cleared
					// to a space, and tapping the row plays it.
					tv_name.setTextColor(ContextCompat.getColor(getActivity(),R.color.text_color));
					tv_progress.setText(" ");
					ll_state.setOnClickListener(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
							dialog.setCanceledOnTouchOutside(false);
							Window window = dialog.getWindow();
							window.setBackgroundDrawableResource(android.R.color.transparent);
							dialog.show();
							window.setContentView(R.layout.dialog_center);
							MyTextView tv_title = (MyTextView) window.findViewById(R.id.tv_title);
							tv_title.setText("确认要从本地删除该录音文件吗？");
							MyTextView tv_content = (MyTextView) window.findViewById(R.id.tv_content);
							tv_content.setVisibility(View.GONE);
							Button bt_cancel = (Button)window.findViewById(R.id.bt_cancel);
							bt_cancel.setText("取消");
							bt_cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(View v) {
									dialog.dismiss();
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
							Button bt_confirm = (Button)window.findViewById(R.id.bt_confirm);
							bt_confirm.setText("确定");
							bt_confirm.setOnClickListener(new View.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(View v) {
									// Same deletion as the downloading case, but without pausing a
									// download.
									dialog.dismiss();
									String urlFileName = url.substring(url.lastIndexOf("/") + 1);
									String mp3Name = listAudiosBody.getSummary() + "_" + urlFileName;
									String txtName = mp3Name.substring(0, mp3Name.lastIndexOf(".mp3")) + ".txt";
									File mp3 = new File(Constant.downLoadPath, mp3Name);
									if (mp3.exists()) {
										mp3.delete();
									}
									File txt = new File(Constant.downLoadPath, txtName);
									if (txt.exists()) {
										txt.delete();
									}
									bodies.remove(listAudiosBody);
									RecordListAdapter.this.notifyDataSetChanged();
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), PlayRecordActivity.class);
							// Passed as the "body" extra, which requires ListAudiosBody to be
							// Parcelable or Serializable.
							intent.putExtra("body", listAudiosBody);
							startActivity(intent);
							// Called right after startActivity so the slide animation applies to
							// this transition.
							getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				}
			}
			return convertView;
		}
	}
}
