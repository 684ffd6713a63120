/*
 * Lists downloaded lesson recordings kept in Constant.downLoadPath, where each recording is an
 * .mp3 file paired with a .txt file that holds the item as JSON. refresh scans that folder,
 * deletes .txt files that have no matching .mp3, parses the rest with fastjson into ListAudiosBody
 * objects, and hands that list to RecordListAdapter. The fragment stays registered on EventBus
 * from onCreate to onDestroy: type 2 events redraw the list, and type 3 events carry download
 * progress that is copied into the matching item by audio URL. A row counts as still downloading
 * while ThreadDaoImpl holds thread records for its URL, and a tap on it shows a toast; otherwise a
 * tap opens PlayRecordActivity. Rows in both states offer a confirm dialog that deletes the file
 * pair and removes the item from the list.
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
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.db.ThreadDaoImpl;
import com.sylavia.homework_student.eventbus.EventMessage;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.download.ThreadBean;
import com.sylavia.homework_student.model.lessonAudio.ListAudiosBody;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewLILYRecordLocalFragment extends Fragment {

	private ListView mListView;
	/**
	 * The same list object is passed to the adapter, so progress written here and removals made by
	 * the adapter are seen on both sides.
	 */
	private ArrayList<ListAudiosBody> bodies;
	private RecordListAdapter adapter;
	private TextView tv_empty;
	/**
	 * Stays true until the fragment is first reported visible to the user.
	 */
	private boolean isFirst=true;

	public static NewLILYRecordLocalFragment getInstance() {
		return new NewLILYRecordLocalFragment();
	}

	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the whole fragment lifetime, so progress events reach this fragment even
		// while its tab is not shown.
		EventBus.getDefault().register(this);
		Log.i("LocalFragment","Create");
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		Log.i("LocalFragment","Destroy");
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser&&isFirst){
			isFirst=false;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getEventMessage(EventMessage msg) {
		// Any other message type is ignored.
		switch (msg.getType()) {
			/*******下载状态更新*******/
			case 2:
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			/*******下载过程中更新进度*********/
			case 3:
				// The event object must be a ListAudiosBody, or this cast throws.
				updateProgress((ListAudiosBody) msg.getObject());
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lily_record_list, null);
		mListView = (ListView) view.findViewById(R.id.record_list);
		tv_empty=view.findViewById(R.id.tv_empty);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The list is rebuilt from disk each time the view is created, not kept from a previous
		// view.
		refresh();
	}

	//刷新方法
	public void refresh(){
		//定义文件路径
		File file=new File(Constant.downLoadPath);
		//取出文件列表
		String[] items=file.list();
		// File.list() returns null when the path is not a readable directory, and in that case the
		// views are left unchanged.
		if(items!=null){
			//  声明一个列表来装.txt结尾的文本文件
			ArrayList<File> files=new ArrayList<>();
			for(int i=0;i<items.length;i++){
				//遍历文件列表快看看是否有.txt结尾的文件（也就是以往下载的文本文件）
				if(items[i].endsWith(".txt")){
					// The name is built by swapping the suffix: "Unit1_abc.txt" becomes
					// "Unit1_abc.mp3". Because endsWith matched, lastIndexOf finds that suffix.
					String aac_name=items[i].substring(0,items[i].lastIndexOf(".txt"))+".mp3";
					//对应的.mp3文件
					File aac_file=new File(file,aac_name);
					File txt_file=new File(file,items[i]);
					if(aac_file.exists()){
						files.add(txt_file);
					}else{
						//没有对应的.mp3文件则删除.txt文件
						txt_file.delete();
					}
				}
			}
			//初始化bodies
			bodies=new ArrayList<>();
			//  循环读取以前下载的文本文件变成body
			for(File txt_file :files)
			{
				//先读取后解析
				try {
					//读取
					FileReader fileReader=new FileReader(txt_file);
					// Reads the whole file one char at a time with FileReader, which decodes using
					// the platform default charset.
					StringBuffer sb=new StringBuffer();
					int c=0;
					while((c=fileReader.read())!=-1){
						sb.append((char)c);
					}
					fileReader.close();
					//解析
					ListAudiosBody body= JSON.parseObject(sb.toString(),ListAudiosBody.class);
					//加入bodies中
					if (body != null)
						bodies.add(body);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (com.alibaba.fastjson.JSONException e) {
					// A file that can't be read or parsed is skipped, and the remaining files
					// still load.
					e.printStackTrace();
				}
			}
			// The list is shown only if at least one item was parsed; otherwise the empty-state
			// text takes its place.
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
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Time of the last redraw triggered by progress, used to limit redraws to about one per
	 * second.
	 */
	long curTime=0;
	public void updateProgress(ListAudiosBody body) {
		if(bodies==null){
			return;
		}
		// Only the first item with an equal audio URL is updated.
		for(ListAudiosBody audiosBody:bodies){
			if(audiosBody.getAudioUrl().equals(body.getAudioUrl())) {
				audiosBody.setLength(body.getLength());
				audiosBody.setFinished(body.getFinished());
				// Length and finished are stored on every event, but the list redraws only when
				// more than 1000 ms have passed. With events at 0, 400 and 1200 ms, the first and
				// third cause a redraw, and the 400 ms values appear after that.
				if(System.currentTimeMillis() - curTime > 1000){
					curTime = System.currentTimeMillis();
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	/**
	 * An inner class, so it can call the fragment's getActivity and startActivity.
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

		/**
		 * Rows are recycled, so every view property and click listener is set again on each bind
		 * to replace values left from another item.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lily_record_list, null);
			}

			TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
			TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
			ImageView ivIcon = ViewHolder.get(convertView, R.id.iv_icon);
			ImageView ivType = ViewHolder.get(convertView, R.id.iv_type);
			TextView tvProgress = ViewHolder.get(convertView, R.id.tv_progress);
			ImageView iv_lessonType = ViewHolder.get(convertView, R.id.iv_lessonType);
			LinearLayout ll_state = ViewHolder.get(convertView, R.id.ll_state);
			iv_lessonType.setVisibility(View.VISIBLE);
			tvProgress.setTextColor(ContextCompat.getColor(getActivity(), R.color.homework_gray_light));

			final ListAudiosBody listAudiosBody = bodies.get(position);
			if(listAudiosBody!=null){
				tvName.setText(listAudiosBody.getSummary());
				tvTime.setText(Utils.formatTime(listAudiosBody.getDuration()));
				// The same null-safe checks pick both the icons and the analytics labels below, so
				// unknown or null types fall back to the standard and read variants.
				if ("ClassroomAudio".equals(listAudiosBody.getAudioType())) {
					ivType.setBackgroundResource(R.drawable.classroom);
				} else {
					ivType.setBackgroundResource(R.drawable.standard);
				}

				if ("oral".equals(listAudiosBody.getLessonType())) {
					iv_lessonType.setBackgroundResource(R.drawable.oral);
				} else {
					iv_lessonType.setBackgroundResource(R.drawable.read);
				}
				ivIcon.setBackgroundResource(R.drawable.delete);
				/*****检查是否还有下载中的录音**********/
				final String url=listAudiosBody.getAudioUrl();
				// Each bind queries the saved download threads for this URL. A non-empty result
				// marks the item as still downloading.
				List<ThreadBean> threads=new ThreadDaoImpl(getActivity()).getThreads(url);
				if(threads.size()>0){
					tvName.setTextColor(ContextCompat.getColor(getActivity(), R.color.homework_gray_light));
					int finished=0, length=0;
					finished=listAudiosBody.getFinished();
					length=listAudiosBody.getLength();
					// A zero in either field means no progress event has come in for this item
					// yet, so the saved thread records are used instead. This branch shows 0% when
					// length is 0 from both sources.
					if(length==0||finished==0){
						//从下载线程记录中累计进度
						finished=0;
						// Progress from all threads is added up, and the length comes from the
						// last record. Threads at 300 and 200 of 1000 give 500*100/1000 = 50%.
						for (ThreadBean thread : threads) {
							finished += thread.getFinished();
							length = thread.getLength();
						}
						tvProgress.setText((length == 0 ? 0 : finished * 100 / length) + "%");
					}else{
						// Integer division rounds down: finished 333 of length 1000 shows 33%.
						tvProgress.setText(finished*100/length+"%");
					}
					ll_state.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// The custom layout is set after show(), because the dialog builds its
							// own content when first shown.
							final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
							// Outside taps don't close the dialog, so only the two buttons can
							// close it.
							dialog.setCanceledOnTouchOutside(false);
							Window window = dialog.getWindow();
							window.setBackgroundDrawableResource(android.R.color.transparent);
							dialog.show();
							window.setContentView(R.layout.dialog_center);

							MyTextView tv_Title=window.findViewById(R.id.tv_title);
							tv_Title.setText("确认要从本地删除该录音文件吗？");
							MyTextView myTextView=window.findViewById(R.id.tv_content);
							myTextView.setVisibility(View.GONE);

							Button bt_cancel=window.findViewById(R.id.bt_cancel);
							bt_cancel.setText("取消");
							bt_cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							Button bt_confirm=window.findViewById(R.id.bt_confirm);
							bt_confirm.setText("确定");
							bt_confirm.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// A downloading item first calls Utils.pauseDownload, then
									// rebuilds both file names from the summary and URL. A summary
									// "Unit1" and URL ".../abc.mp3" give "Unit1_abc.mp3" and
									// "Unit1_abc.txt", the same pairing rule refresh uses. The
									// item is then removed from the shared list and the list
									// redraws.
									dialog.dismiss();
									//停止下载
									Utils.pauseDownload(getActivity(), listAudiosBody);
									//从音频地址中截取文件名
									String file_name = url.substring(url.lastIndexOf("/") + 1);
									//  这个路径囊括了.mp3
									String aac_name = listAudiosBody.getSummary() + "_" + file_name;
									//  这个路径是把原来路径中的.mp3换成.txt
									String txt_name = aac_name.substring(0, aac_name.lastIndexOf(".mp3"))+".txt";
									//定义文件1为.mp3文件
									File file1 = new File(Constant.downLoadPath, aac_name);
									//如果file1存在，那么删除掉file1
									if (file1.exists()) {
										file1.delete();
									}
									//定义文件2为.txt文件
									File file2 = new File(Constant.downLoadPath, txt_name);
									//如果file2存在，那么删除掉file2
									if (file2.exists()) {
										file2.delete();
									}
									//  删除body
									bodies.remove(listAudiosBody);
									//状态通知
									notifyDataSetChanged();
								}
							});

						}
					});
					//下载中的录音不能打开
					convertView.setOnClickListener(new View.OnClickListener() {
						// Downloading rows can't be played, so a tap only shows a centered toast.
						@Override
						public void onClick(View v) {
							IToast.showCenter(getActivity(),"该录音正在下载，请下载完成后再收听");
						}
					});
				}else{
					// Restores the normal name color and clears the progress text that a recycled
					// downloading row may have left.
					tvName.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
					tvProgress.setText(" ");
					/********本地待删除按钮*******/
					//删除动作
					ll_state.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
							dialog.setCanceledOnTouchOutside(false);
							Window window = dialog.getWindow();
							window.setBackgroundDrawableResource(android.R.color.transparent);
							dialog.show();
							window.setContentView(R.layout.dialog_center);

							MyTextView tv_Title=window.findViewById(R.id.tv_title);
							tv_Title.setText("确认要从本地删除该录音文件吗？");
							MyTextView myTextView=window.findViewById(R.id.tv_content);
							myTextView.setVisibility(View.GONE);

							Button bt_cancel=window.findViewById(R.id.bt_cancel);
							bt_cancel.setText("取消");
							bt_cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							Button bt_confirm=window.findViewById(R.id.bt_confirm);
							bt_confirm.setText("确定");
							bt_confirm.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Same deletion as for downloading rows but without pausing a
									// transfer, followed by a delete event sent through
									// SensorDataUtil.
									dialog.dismiss();
									//从音频地址中截取文件名
									String file_name = url.substring(url.lastIndexOf("/") + 1);
									//  这个路径囊括了.mp3
									String aac_name = listAudiosBody.getSummary() + "_" + file_name;
									//  这个路径是把原来路径中的.mp3换成.txt
									String txt_name = aac_name.substring(0, aac_name.lastIndexOf(".mp3"))+".txt";
									//定义文件1为.mp3文件
									File file1 = new File(Constant.downLoadPath, aac_name);
									//如果file1存在，那么删除掉file1
									if (file1.exists()) {
										file1.delete();
									}
									//定义文件2为.txt文件
									File file2 = new File(Constant.downLoadPath, txt_name);
									//如果file2存在，那么删除掉file2
									if (file2.exists()) {
										file2.delete();
									}
									//  删除body
									bodies.remove(listAudiosBody);
									//状态通知
									notifyDataSetChanged();
									/***神策统计*****/
									String audioType_1;
									// A null-safe comparison is used here, as in the row binding
									// above.
									if("ClassroomAudio".equals(listAudiosBody.getAudioType())){audioType_1= "随堂";}else{audioType_1="标准";}
									String lessonType_2;
									if("oral".equals(listAudiosBody.getLessonType())){lessonType_2="语课";}else{lessonType_2="阅课";}
									// The audio id and summary are sent together with the two
									// labels worked out above.
									int audioId_3=listAudiosBody.getAudioId();
									String summary_4=listAudiosBody.getSummary();
									SensorDataUtil.getInstance().sensordelAudio( lessonType_2,audioType_1,audioId_3,summary_4);
								}
							});
						}
					});
					/********本地打开按钮*******/
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							/***神策统计*****/
							String audioType_1;
							// The listen event is sent before the player opens, with labels worked
							// out the same way as in the delete handler.
							if("ClassroomAudio".equals(listAudiosBody.getAudioType())){audioType_1= "随堂";}else{audioType_1="标准";}
							String lessonType_2;
							if("oral".equals(listAudiosBody.getLessonType())){lessonType_2="语课";}else{lessonType_2="阅课";}
							int audioId_3=listAudiosBody.getAudioId();
							String summary_4=listAudiosBody.getSummary();
							SensorDataUtil.getInstance().sensorlistenAudio(lessonType_2,audioType_1,audioId_3,summary_4);
							Intent intent = new Intent(getActivity(), PlayRecordActivity.class);
							// putExtra accepts the object only because ListAudiosBody is
							// Serializable or Parcelable.
							intent.putExtra("body", listAudiosBody);
							startActivity(intent);
							// Called right after startActivity so the slide animation applies to
							// this transition.
							getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					});
				}
			}
			return convertView;
		}
	}


}
