/*
 * Loads one consultation by the "id" intent extra, then shows its question, the asker's gender and
 * age, any attached images, and the answer thread. The network callback hands the parsed
 * ConsultDetail to a Handler, which calls setViews. When the logged-in user is the asker, a
 * follow-up section is shown. Pictures for the follow-up come from AddPictureActivity and are
 * uploaded one at a time. Each upload success appends the server path to imgUrls and the local
 * path to imagePaths at the same index. Sending joins imgUrls with "|", posts it with the typed
 * text, and appends the follow-up to the answer thread locally.
 */
package com.alnodex.rzsrmyy.activity.main.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.activity.common.AddPictureActivity;
import com.alnodex.rzsrmyy.activity.common.ImagePagerActivity;
import com.alnodex.rzsrmyy.adapter.ConsultAnswerListAdapter;
import com.alnodex.rzsrmyy.adapter.GridPictureAdapter;
import com.alnodex.rzsrmyy.constans.Constant;
import com.alnodex.rzsrmyy.entity.AnswerInfo;
import com.alnodex.rzsrmyy.entity.ConsultDetail;
import com.alnodex.rzsrmyy.entity.QuestionInfo;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.DateUtil;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ListUtils;
import com.alnodex.rzsrmyy.utils.PictureUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.LoadingDialog;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;
import com.alnodex.rzsrmyy.weiget.NoScrollGridView;
import com.alnodex.rzsrmyy.weiget.NoScrollListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("InflateParams")
public class UserConsultDetailActivity extends BaseActivity {

	private static final String TAG = "ConsultDetailActivity";
	@ViewInject(R.id.consultDetailTitleBar) private MyTitleBar titleBar;

	@ViewInject(R.id.user_consult_main) private View user_consult_main;
	@ViewInject(R.id.user_consult_title) private TextView user_consult_title;
	@ViewInject(R.id.user_consult_time) private TextView user_consult_time;
	@ViewInject(R.id.user_consult_wants_help) private TextView user_consult_help;
	@ViewInject(R.id.user_consult_question) private TextView user_consult_question;
	@ViewInject(R.id.consultDetailImgs) private NoScrollGridView consultDetailImgs; // 图片列表
	@ViewInject(R.id.consultImgsHint) private LinearLayout consultImgsHint;
	
	@ViewInject(R.id.userConsultAnswerList) private NoScrollListView userConsultAnswerList;
	@ViewInject(R.id.userMoreQuestion) private LinearLayout userMoreQuestion;
	@ViewInject(R.id.moreQuestionEdt) private EditText moreQuestionEdt;
	@ViewInject(R.id.moreQuestionImgs) private NoScrollGridView moreQuestionImgs;

	private Context mContext;
	private ConsultAnswerListAdapter answerAdapter;
	/**
	 * Indexed by a numeric sex string: "0" shows 女 and "1" shows 男.
	 */
	private String[] sexs = {"女", "男"};
	private GridPictureAdapter adapter;
	/**
	 * Local file paths shown in the follow-up grid; always kept the same length and order as
	 * imgUrls.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Server paths returned by each upload, joined with "|" and sent as loadimg when the follow-up
	 * is posted.
	 */
	private List<String> imgUrls = new ArrayList<String>();

	private String consultId, moreQuestion;
	private QuestionInfo questionInfo;
	private List<AnswerInfo> answerList;
	/**
	 * Copied from the loaded detail and sent back as "type" with each follow-up question.
	 */
	private int user_mark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_consult_detail);
		ViewUtils.inject(this);
		mContext = this;

		initViews();
	}

	private void initViews() {
		titleBar.setTitle("咨询详情");
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		initDatas();

		// This grid is backed by imagePaths itself; uploads, deletes and a successful send all
		// change that list and then call notifyDataSetChanged on this adapter.
		adapter = new GridPictureAdapter(mContext, imagePaths, 0);
		moreQuestionImgs.setAdapter(adapter);
		moreQuestionImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ImagePagerActivity.class);
				intent.putExtra("image_paths", imagePaths);
				intent.putExtra("image_index", position);
				// PHOTO_VIEW is the request code onActivityResult checks before applying a delete
				// from the pager.
				startActivityForResult(intent, Constant.PHOTO_VIEW);
			}
		});
	}

	private void initDatas() {
		// sendMoreQuestion also sends this value as "id".
		consultId = getIntent().getStringExtra("id");

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("id", consultId);

		mDataInterface.consultDetatil(paramsMap, new OnResponseListener() {
			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				int result = JsonUtil.getResultCode(t.toString());
				if (result == 1) {
					Response response = JSON.parseObject(t.toString(), Response.class);
					ConsultDetail data = JSON.parseObject(response.getInfo().toString(), ConsultDetail.class);
					// Stored here, before the hand-off, so sendMoreQuestion can send it as "type".
					user_mark = data.getUser_mark();
					// The detail travels as msg.obj, and the Handler below passes it to setViews.
					Message msg = handler.obtainMessage();
					msg.obj = data;
					msg.sendToTarget();
				} else {
					ToastUtil.show(mContext, "数据获取失败");
				}
			}
			@Override
			public void onStart() {
				mLoadingDialog.show();
			}
			@Override
			public void onFailed(int resultCode, String errorMsg) {
				mLoadingDialog.dismiss();
				ToastUtil.show(mContext, errorMsg);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setViews((ConsultDetail) msg.obj);
		}
	};
	
	private void setViews(ConsultDetail data) {
		questionInfo = data.getQuestion_info();
		answerList = data.getAnswer_list();

		String gender = "";
		String sex = questionInfo.getSex();
		if (!TextUtils.isEmpty(sex)) {
			// matches() requires the whole string to be digits; the isEmpty check above has
			// already excluded "".
			Pattern p = Pattern.compile("[0-9]*"); // 正则表达式：判断是否是数字
			Matcher m = p.matcher(sex);
			if (m.matches()) {
				gender = sexs[Integer.valueOf(sex)];
			} else {
				gender = sex;
			}
		}
		user_consult_time.setText("发表于" + DateUtil.getDateToString(questionInfo.getAddtime()));

		// For example, gender 男, age "30" and bangzhu text X give "(男  30)X", with two spaces
		// before the age.
		String title = "(" + gender + "  " + questionInfo.getAge() + ")" + questionInfo.getBangzhu();
		user_consult_title.setText(title);

		user_consult_question.setText(questionInfo.getProblemDescription());
		user_consult_help.setText(questionInfo.getBangzhu());
		
		// 图片
		if (HospitalApplication.hasLogin()) {
			// Only the asker sees the follow-up box and the images; any other logged-in user sees
			// the hint instead.
			if (HospitalApplication.getSavedUserId().equals(questionInfo.getPerson_user_id())) {
				userMoreQuestion.setVisibility(View.VISIBLE);
				consultDetailImgs.setVisibility(View.VISIBLE);
				consultImgsHint.setVisibility(View.GONE);
				setImgsView(questionInfo.getLoadimg());
			} else {
				userMoreQuestion.setVisibility(View.GONE);
				consultDetailImgs.setVisibility(View.GONE);
				consultImgsHint.setVisibility(View.VISIBLE);
			}
		} else {
			consultDetailImgs.setVisibility(View.GONE);
			consultImgsHint.setVisibility(View.VISIBLE);
		}

		// With no answers, no adapter is created here; sendMoreQuestion creates one when it adds
		// the first entry.
		if (answerList != null && answerList.size() > 0) {
			answerAdapter = new ConsultAnswerListAdapter(mContext, answerList);
			userConsultAnswerList.setAdapter(answerAdapter);
		}
	}
	
	/**
	 * 图片部分
	 * @param imgUrls
	 */
	private void setImgsView(String imgUrls) {
		if (TextUtils.isEmpty(imgUrls)) {
			consultDetailImgs.setVisibility(View.GONE);
		} else {
			// The stored string is split on "|", the same separator sendMoreQuestion uses when it
			// joins imgUrls.
			final ArrayList<String> urls = ListUtils.stringToList(imgUrls, "\\|");
			// This local adapter is for the asker's original images and is separate from the
			// adapter field used by the follow-up grid.
			GridPictureAdapter adapter = new GridPictureAdapter(mContext, urls, 1);
			consultDetailImgs.setAdapter(adapter);
			consultDetailImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mContext, ImagePagerActivity.class);
					intent.putExtra("image_paths", urls);
					intent.putExtra("image_index", position);
					// from=1 opens the pager for viewing, unlike the editable grid, which starts
					// it with request code PHOTO_VIEW so an image can be deleted.
					intent.putExtra("from", 1);
					startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * 添加图片
	 */
	@OnClick(R.id.addImgBtn)
	private void addImgBtn(View v) {
		// The result is handled under Constant.ADD_IMAGE in onActivityResult.
		Intent intent = new Intent(mContext, AddPictureActivity.class);
		startActivityForResult(intent, Constant.ADD_IMAGE);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent means nothing was picked, so there is nothing to upload.
		if (requestCode == Constant.ADD_IMAGE && data != null) {
			String imagePath = null;
			// RESULT_OK returns a file path in "pic_path", while PHOTO_PICK returns a content URI
			// that is resolved to a real path.
			if (resultCode == RESULT_OK) {
				imagePath = data.getStringExtra("pic_path");
			} else if (resultCode == Constant.PHOTO_PICK) {
				Uri uri = data.getData();
				imagePath = PictureUtil.getRealPathFromURI(mContext, uri);
			}
			// A picture that can't be read as a file is not uploaded.
			if (imagePath != null) {
				Log.i(TAG, imagePath);
				File file = new File(imagePath);
				// The local path goes along so that, if the upload succeeds, the grid can show the
				// local file while imgUrls holds the server path.
				imageUpload(file, imagePath);
			}
		}

		// 删除图片
		if (requestCode == Constant.PHOTO_VIEW && resultCode == Constant.PHOTO_DELETE && data != null) {
			// PHOTO_DELETE from the pager means delete; the same position is removed from both
			// lists to keep them aligned.
			int position = data.getIntExtra("img_position", -1);
			imgUrls.remove(position);
			imagePaths.remove(position);
			adapter.notifyDataSetChanged();
		}

		// super runs after both branches, whichever request this result answers.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 图片文件上传
	 * @param imageFile
	 */
	private void imageUpload(File imageFile, final String imagePath) {
		// onStart replaces mLoadingDialog with a new dialog showing the upload message; onSuccess
		// and onFailed dismiss the dialog held in that field.
		mDataInterface.consultImageUploads(imageFile, new OnResponseListener() {
			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				int result = JsonUtil.getResultCode(t.toString());
				if (result == 1) {
					ToastUtil.show(mContext, "图片上传成功！");
					Response response = JSON.parseObject(t.toString(), Response.class);
					// The info value is the server path of the uploaded image; it is later joined
					// into loadimg.
					String imgPath = response.getInfo().toString();
					Log.e("imgPath", imgPath);
					// Both lists grow together so that a delete at one position removes the
					// matching entries from both.
					imgUrls.add(imgPath);
					imagePaths.add(imagePath);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(mContext, "图片上传失败！图片不得大于10M");
				}
			}

			@Override
			public void onStart() {
				LoadingDialog.Builder builder = new LoadingDialog.Builder(mContext);
				builder.setLoadMessage("图片上传中，请稍候...");
				mLoadingDialog = builder.create();
				mLoadingDialog.show();
			}

			@Override
			public void onFailed(int resultCode, String errorMsg) {
				mLoadingDialog.dismiss();
				ToastUtil.show(mContext, errorMsg);
			}
		});
	}
	
	/**
	 * 发送补充问题
	 */
	@OnClick(R.id.sendMoreQuestion)
	private void sendMoreQuestion(View v) {
		// Because the text is trimmed, input made only of whitespace counts as empty and is
		// rejected.
		moreQuestion = moreQuestionEdt.getEditableText().toString().trim();
		
		if (TextUtils.isEmpty(moreQuestion)) {
			ToastUtil.show(mContext, "请输入您要补充的内容");
			
		} else {
			// For example, two uploads with server paths p1 and p2 give "p1|p2".
			final String loadimg = ListUtils.listToString(imgUrls, "|");
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("id", consultId);
			paramsMap.put("type", String.valueOf(user_mark));
			paramsMap.put("userid", HospitalApplication.getSavedUserId());
			paramsMap.put("loadimg", loadimg);
			paramsMap.put("content", moreQuestion);
			// The fields sent, not the patient's question.
			Log.e("paramsMap", paramsMap.keySet().toString());
			
			mDataInterface.consultSeekAsk(paramsMap, new OnResponseListener() {
				@Override
				public void onSuccess(Object t) {
					mLoadingDialog.dismiss();
					int result = JsonUtil.getResultCode(t.toString());
					if (result == 1) {
						// The text box and images are cleared only on success, so after a failure
						// they stay in place for another try.
						moreQuestionEdt.setText("");
						imgUrls.clear();
						imagePaths.clear();
						adapter.notifyDataSetChanged();
						
						Response response = JSON.parseObject(t.toString(), Response.class);
						// The server's response time becomes the time of the locally added entry.
						long time = response.getTime();
						
						// A local copy of the sent follow-up, built from the text and joined paths
						// captured at send time, is added so the thread updates without loading
						// the detail again.
						AnswerInfo question = new AnswerInfo();
						question.setType(1);
						question.setId(consultId);
						question.setContent(moreQuestion);
						question.setPicture(loadimg);
						question.setTime(time);
						
						// answerList is null when the loaded detail carried no answer list.
						if (answerList == null) {
							answerList = new ArrayList<AnswerInfo>();
						}
						answerList.add(question);
						// 尚无回复时列表还没有适配器
						if (answerAdapter == null) {
							answerAdapter = new ConsultAnswerListAdapter(mContext, answerList);
							userConsultAnswerList.setAdapter(answerAdapter);
						} else {
							answerAdapter.notifyDataSetChanged();
						}
					} else {
						ToastUtil.show(mContext, "补充提问失败");
					}
				}
				
				@Override
				public void onStart() {
					mLoadingDialog.show();
				}
				@Override
				public void onFailed(int resultCode, String errorMsg) {
					mLoadingDialog.dismiss();
					ToastUtil.show(mContext, errorMsg);
				}
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
}
